/*
 * Saripaar annotation and its rule for fields that must hold letters of any script and spaces. The
 * rule trims the text and lets empty text through only when isRequired is false. Otherwise every
 * remaining character must be a Unicode letter or a plain space.
 */
package br.com.prinerex.util.validation;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Saripaar rule: the field holds only letters (accented ones too) and spaces. With isRequired
 * false an empty field passes.
 */
@ValidateUsing(OnlyLetters.OnlyLettersRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OnlyLetters {

    boolean isRequired() default true;

    int sequence() default -1;

    int messageResId() default -1;

    String message() default "Use apenas letras";

    class OnlyLettersRule extends AnnotationRule<OnlyLetters, String> {

        protected OnlyLettersRule(OnlyLetters onlyLetters) {
            super(onlyLetters);
        }

        @Override
        public boolean isValid(String text) {
            String value = text == null ? "" : text.trim();
            if (value.isEmpty()) {
                return !mRuleAnnotation.isRequired();
            }
            // "José Silva" passes; "R2" and "Ana-Maria" fail, and so does a tab between words.
            return value.matches("[\\p{L} ]+");
        }
    }
}

package br.com.prinerex.util.validation;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Saripaar rule: the field holds a valid CPF (11 digits) or CNPJ (14 digits); mask characters
 * are ignored. With isRequired false an empty field passes.
 */
@ValidateUsing(CpfCnpj.CpfCnpjRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CpfCnpj {

    boolean isRequired() default true;

    int sequence() default -1;

    int messageResId() default -1;

    String message() default "CPF/CNPJ inválido";

    class CpfCnpjRule extends AnnotationRule<CpfCnpj, String> {

        protected CpfCnpjRule(CpfCnpj cpfCnpj) {
            super(cpfCnpj);
        }

        @Override
        public boolean isValid(String text) {
            String digits = text == null ? "" : text.replaceAll("\\D", "");
            if (digits.isEmpty()) {
                return !mRuleAnnotation.isRequired() && (text == null || text.trim().isEmpty());
            }
            if (digits.length() == 11) {
                return checkDigits(digits, 9, new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2})
                        && checkDigits(digits, 10, new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2});
            }
            if (digits.length() == 14) {
                return checkDigits(digits, 12, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2})
                        && checkDigits(digits, 13, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
            }
            return false;
        }

        /**
         * Numbers made of one repeated digit are invalid; otherwise the check digit at position
         * must be the weighted sum modulo 11 (remainders below 2 give 0).
         */
        private static boolean checkDigits(String digits, int position, int[] weights) {
            if (digits.chars().distinct().count() == 1) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < weights.length; i++) {
                sum += (digits.charAt(i) - '0') * weights[i];
            }
            int rest = sum % 11;
            int expected = rest < 2 ? 0 : 11 - rest;
            return digits.charAt(position) - '0' == expected;
        }
    }
}

/*
 * Holds one account's fields for request bodies and list answers. Chained setters fill the sign-up
 * and login fields, while the getters expose only the birth date, the two mobile numbers and the
 * parameters string. The two-argument constructor fills just email and brand and leaves every
 * other field null.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * A user as the account endpoints see it: the signup body, the password-recovery body
 * (email and brand) and an element of UserListResponse.
 */
public class User {

    private String name;
    private String email;
    private String login;
    private String password;
    private String confirmPassword;
    private Long mobile;
    private Long brand;
    private String birthDate;
    /**
     * A separate field from mobile: setMobile sets only mobile, and no method in this class
     * assigns mobilePhone or birthDate, so within this class they can only be read.
     */
    private Long mobilePhone;
    private String parameters;

    /**
     * Leaves every field null; callers fill in what they need with the chained setters.
     */
    public User() {
    }

    public User(String email, Long brand) {
        this.email = email;
        this.brand = brand;
    }

    public User setName(String name) {
        this.name = name;
        return this;
    }

    public User setEmail(String email) {
        this.email = email;
        return this;
    }

    public User setLogin(String login) {
        this.login = login;
        return this;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public User setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
        return this;
    }

    public User setMobile(Long mobile) {
        this.mobile = mobile;
        return this;
    }

    public User setBrand(Long brand) {
        this.brand = brand;
        return this;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public Long getMobilePhone() {
        return mobilePhone;
    }

    public Long getMobile() {
        return mobile;
    }

    /**
     * The user's settings as a JSON string.
     */
    public String getParameters() {
        return parameters;
    }
}

/*
 * Carries two domain strings, a normal one and a testing one, that ABHostTest keeps as its
 * `domain` field. `toString` quotes both values, and a null shows as 'null'.
 */
package com.lorvevia.ergedd.data.abtest;

public class ABTestDomin {
    private String normal_domain;
    private String testing_domain;

    public String getNormal_domain() {
        return normal_domain;
    }

    public void setNormal_domain(String normal_domain) {
        this.normal_domain = normal_domain;
    }

    public String getTesting_domain() {
        return testing_domain;
    }

    public void setTesting_domain(String testing_domain) {
        this.testing_domain = testing_domain;
    }

    @Override
    public String toString() {
        return "ABTestDomin{" +
                "normal_domain='" + normal_domain + '\'' +
                ", testing_domain='" + testing_domain + '\'' +
                '}';
    }
}

/*
 * Holds one package's amount and percent as strings, exactly as parsed in loadPackages.
 */
package com.dalraro.frenzy;

public class DepositPackage {
    String amount, percent;

    public DepositPackage(String amount, String percent) {
        this.amount = amount;
        this.percent = percent;
    }

    public String getAmount() {
        return amount;
    }

    public String getPercent() {
        return percent;
    }
}

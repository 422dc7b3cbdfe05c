package com.dalraro.frenzy;

/**
 * Holds one transaction's fields for TransactionAdapter, which shows amount followed by
 * amountType.
 */
public class TransactionItem {
    String reason, type, date, status, amountType;
    double amount;

    public TransactionItem(String reason, double amount, String type, String date, String status, String amountType) {
        this.reason = reason;
        this.amount = amount;
        this.type = type;
        this.date = date;
        this.status = status;
        this.amountType = amountType;
    }
}

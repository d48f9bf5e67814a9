/*
 * Wallet summary record with two integer balances and integer running totals for deposits,
 * withdrawals, income and spending.
 */
package art.agan.BenbenVR.model;

public class PacketDetailInfo {

    public int totalWithdraw;
    public int userId;
    public int totalOutcome;
    public int totalDeposit;
    public int totalIncome;
    public int fishBalance;
    public int balance;
}

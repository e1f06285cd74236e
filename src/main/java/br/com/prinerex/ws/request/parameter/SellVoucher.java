package br.com.prinerex.ws.request.parameter;

/**
 * Activates a tracker plan with a voucher for the SIM line lineNumber.
 */
public class SellVoucher {

    private Long userId;
    private String voucher;
    private String lineNumber;

    public SellVoucher(Long userId, String voucher, String lineNumber) {
        this.userId = userId;
        this.voucher = voucher;
        this.lineNumber = lineNumber;
    }
}

/*
 * Contract of the contracts screen. It takes plans, charges, one charge's fields and the payment
 * method in separate calls. A caller of notifyAdapterCharge must handle ParseException, and item
 * clicks arrive through DelegateView.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Charge;
import br.com.prinerex.data.model.Plan;

import java.text.ParseException;
import java.util.List;

public interface ContractsView extends BaseView, DelegateView {
    void notifyAdapter(List<Plan> plans);

    void notifyAdapterCharges(List<Charge> charges);

    /**
     * Dates come as server text ("yyyy-MM-dd'T'HH:mm:ss"); parsing them may fail.
     */
    void notifyAdapterCharge(String amount, String dueDate, String status, String description, Long paymentId,
                             String confirmationDateTime, String documentUrl, String originId, String paymentType)
            throws ParseException;

    void notifyAdapterPayment(String type, String cardBrand, String cardNumber);

    void showMessage(String message);
}

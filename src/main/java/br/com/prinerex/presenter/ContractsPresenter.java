/*
 * Loads a user's contract plans, the charges of a plan or of an origin, one charge and one payment
 * from the web service, and hands each result to the ContractsView. Each of the five remote
 * methods builds a new WSClient with this presenter, registers a success listener that calls the
 * view and an error listener that shows a Portuguese alert, then calls execute. The success
 * callbacks call the view inside a write transaction on the inherited realm instance and leave
 * that transaction's Realm argument unused. Only getLocalData reads local storage instead of the
 * network.
 */
package br.com.prinerex.presenter;

import android.util.Log;

import br.com.prinerex.data.dao.PlanDao;
import br.com.prinerex.data.model.Plan;
import br.com.prinerex.util.HelpUtil;
import br.com.prinerex.view.ContractsView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.ChargeOneResponse;
import br.com.prinerex.ws.response.ChargesResponse;
import br.com.prinerex.ws.response.PaymentOneResponse;
import br.com.prinerex.ws.response.PlansResponse;

import io.realm.Realm;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;

public class ContractsPresenter extends BasePresenter<ContractsView> {

    public ContractsPresenter(ContractsView baseView) {
        super(baseView);
    }

    /**
     * The plans in the response go straight to notifyAdapter, and nothing in this class stores
     * them, so getLocalData only sees plans that some other code has saved. Of the requests in
     * this class, only this one sets a tag, "load_plans".
     */
    public void findAllByUser(final Long user) {
        new WSClient<>(this).setTag("load_plans").plansByUser(user)
                .setOnSuccessRequest(new OnSuccessRequest<PlansResponse>() {
                    @Override
                    public void onSuccessRequest(final PlansResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                baseView.notifyAdapter(response.getPlans());
                            }
                        });
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                Log.d("Prinerex", exception.getMessage());
                HelpUtil.messageAlertError(baseView.getContext(),"Ocorreu um erro inesperado ao carregar os contratos.");
            }
        }).execute();
    }

    /**
     * Requests the charges of one plan and passes them to notifyAdapterCharges. findAllByOriginId
     * uses the same view callback, so both methods fill the same charge list.
     */
    public void findAllByPlan(final Long plan) {
        new WSClient<>(this).chargesByPlan(plan)
                .setOnSuccessRequest(new OnSuccessRequest<ChargesResponse>() {
                    @Override
                    public void onSuccessRequest(final ChargesResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                baseView.notifyAdapterCharges(response.getCharges());
                            }
                        });

                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                // On failure the message is written both to XLog and to the Android log before the
                // contracts alert is shown. The XLog label text is the same as in
                // findAllByOriginId.
                XLog.info("LOCAL_LICENSE_PLATE. ERROR:" + exception.getMessage());
                Log.d("Prinerex", exception.getMessage());
                HelpUtil.messageAlertError(baseView.getContext(),"Ocorreu um erro inesperado ao carregar os contratos.");
            }
        }).execute();
    }

    /**
     * Works like findAllByPlan, but the charges are selected by the brand and plan pair, and the
     * response's charge list is logged before it reaches the view.
     */
    public void findAllByOriginId(final Long brand , final Long plan) {
        new WSClient<>(this).chargesByOriginId(brand,plan)
                .setOnSuccessRequest(new OnSuccessRequest<ChargesResponse>() {
                    @Override
                    public void onSuccessRequest(final ChargesResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                XLog.info("R2 Charges: -> " + response.getCharges() );
                                baseView.notifyAdapterCharges(response.getCharges());
                            }
                        });
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                XLog.info("LOCAL_LICENSE_PLATE. ERROR:" + exception.getMessage());
                Log.d("Prinerex", exception.getMessage());
                HelpUtil.messageAlertError(baseView.getContext(),"Ocorreu um erro inesperado ao carregar os contratos.");
            }
        }).execute();
    }

    /**
     * Loads one charge and passes nine of its fields to notifyAdapterCharge in a fixed order:
     * amount, due date, status, description, payment, confirmation date-time, document URL, origin
     * id as text and payment type. The view's parameter order must match this call.
     */
    public void getCharge(Long chargeId) {
        new WSClient<>(this).getCharge(chargeId)
                .setOnSuccessRequest(new OnSuccessRequest<ChargeOneResponse>() {
                    @Override
                    public void onSuccessRequest(final ChargeOneResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                // notifyAdapterCharge can throw ParseException; the user then
                                // gets the same alert as for a failed request.
                                try {
                                    // A response without an origin id passes null as the origin.
                                    baseView.notifyAdapterCharge(response.getAmount(), response.getDueDate(), response.getStatus(),
                                            response.getDescription(), response.getPayment(), response.getConfirmationDateTime(), response.getDocumentUrl(),
                                            Objects.toString(response.getOriginId(), null) , response.getPaymentType());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    HelpUtil.messageAlertError(baseView.getContext(),"Ocorreu um erro inesperado ao carregar a cobrança.");
                                }
                            }
                        });
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                // A failed request shows the same charge alert as a ParseException does but,
                // unlike the contract loaders, logs nothing.
                HelpUtil.messageAlertError(baseView.getContext(),"Ocorreu um erro inesperado ao carregar a cobrança.");
            }
        }).execute();
    }

    /**
     * Logs the payment id before the request, then shows the payment's type, card brand and card
     * number through notifyAdapterPayment. Errors are logged through XLog and shown with the
     * charge alert text, not with a payment-specific message.
     */
    public void getPayment(Long paymentId) {
        XLog.info("END EVENT GET PAYMENT :"  + paymentId);
        new WSClient<>(this).getPayment(paymentId)
                .setOnSuccessRequest(new OnSuccessRequest<PaymentOneResponse>() {
                    @Override
                    public void onSuccessRequest(final PaymentOneResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                XLog.info("END EVENT RESPONSE PAYMENT :"  + response.getType());
                                baseView.notifyAdapterPayment(response.getType(), response.getCreditCardBrand(), response.getCreditCardNumber());
                            }
                        });
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                XLog.info("END GET PAYMENT ERROR :"  + exception);
                HelpUtil.messageAlertError(baseView.getContext(),"Ocorreu um erro inesperado ao carregar a cobrança.");
            }
        }).execute();
    }

    /**
     * Returns every plan held by PlanDao without making any request and without calling the view,
     * so the caller gets the list directly as the return value.
     */
    public List<Plan> getLocalData() {
        return PlanDao.getInstance().findAll();
    }

}

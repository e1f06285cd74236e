// Back-end stand-in: the user's contracts (plans, also called subscriptions), their charges and
// the payment methods (PlansRequest, ChargesRequest, PaymentsRequest). Payment goes through a
// billing service, which this stand-in plays as refusing: a card payment is refused with the
// app's error shape and the charges stay open.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ContractsApi implements Api {
    static final String OPEN = "Pendente", PAID = "Sucesso", SLIP = "Boleto", CARD = "Cartão de Crédito";
    /** Whether the billing service accepts payments: never here; nothing in the stand-in sets it. */
    static boolean paid;

    private final BackEnd backEnd;
    private final int port;

    ContractsApi(BackEnd backEnd, int port) {
        this.backEnd = backEnd;
        this.port = port;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("GET /plans")) {
            by(q, "user");
            return list("plans", backEnd.store.where("plans", "user", user(q, me)));
        }
        if (call.equals("GET /charges")) {
            by(q, "plan", "origin");
            JsonObject plan = plan(q.get(q.get("by")), me);
            List<JsonObject> charges = new ArrayList<>();
            for (JsonObject charge : backEnd.store.where("charges", "originId", plan.get("id"))) {
                charges.add(view(charge));
            }
            return list("charges", charges);
        }
        if ((id = after(call, "GET /charges/")) != null) {
            JsonObject charge = found(backEnd.store.find("charges", id), "Cobrança");
            plan(text(charge, "originId"), me);
            return view(charge);
        }
        if ((id = after(call, "GET /payments/")) != null) {
            JsonObject payment = found(backEnd.store.find("payments", id), "Pagamento");
            customer(text(payment, "customer"), me);
            return payment;
        }
        if (call.equals("POST /payments")) {
            JsonObject card = JsonParser.parseString(body).getAsJsonObject();
            customer(text(card, "customer"), me);
            bill();
            String number = String.valueOf(text(card, "number"));
            JsonObject payment = new JsonObject();
            payment.add("customer", card.get("customer"));
            payment.addProperty("type", CARD);
            payment.add("creditCardBrand", card.get("creditCardBrand"));
            payment.addProperty("creditCardNumber", "**** " + number.substring(Math.max(0, number.length() - 4)));
            return backEnd.store.insert("payments", payment);
        }
        if ((id = after(call, "PUT /subscriptions/")) != null) {
            return change(plan(id, me), JsonParser.parseString(body).getAsJsonObject());
        }
        return null;
    }

    /** The billing service's answer to a payment: refused, unless paid. */
    private static void bill() {
        if (!paid) {
            throw new Failure(400, "Pagamento recusado pela operadora do cartão. A cobrança continua em aberto.");
        }
    }

    /** Moves the plan and its open charges to a card (paying them) or to the customer's bank slip. */
    private JsonObject change(JsonObject plan, JsonObject body) {
        JsonObject payment;
        if ("CREDIT_CARD".equals(text(body, "newPaymentType"))) {
            payment = found(backEnd.store.find("payments", text(body, "creditCardId")), "Cartão");
            if (!CARD.equals(text(payment, "type")) || !text(payment, "customer").equals(text(plan, "customer"))) {
                throw new Failure(400, "Cartão não pertence ao cliente do contrato");
            }
            bill();
        } else if ("BOLETO".equals(text(body, "newPaymentType"))) {
            payment = null;
            for (JsonObject row : backEnd.store.where("payments", "customer", plan.get("customer"))) {
                if (SLIP.equals(text(row, "type"))) payment = row;
            }
            if (payment == null) {
                payment = new JsonObject();
                payment.add("customer", plan.get("customer"));
                payment.addProperty("type", SLIP);
                backEnd.store.insert("payments", payment);
            }
        } else {
            throw new Failure(400, "Forma de pagamento não suportada: " + text(body, "newPaymentType"));
        }
        String type = text(payment, "type");
        plan.addProperty("paymentType", type);
        plan.add("payment", payment.get("id"));
        for (JsonObject charge : backEnd.store.where("charges", "originId", plan.get("id"))) {
            if (OPEN.equals(text(charge, "status"))) {
                charge.addProperty("paymentType", type);
                charge.add("payment", payment.get("id"));
                if (CARD.equals(type)) {
                    charge.addProperty("status", PAID);
                    charge.addProperty("confirmationDateTime", Store.date(System.currentTimeMillis()));
                }
            }
        }
        return message(CARD.equals(type) ? "Cobranças pagas com o cartão" : "Forma de pagamento alterada para boleto");
    }

    private JsonObject plan(String id, long me) {
        JsonObject plan = found(backEnd.store.find("plans", id), "Contrato");
        mine(plan.get("user").getAsLong(), me);
        return plan;
    }

    private void customer(String id, long me) {
        mine(found(backEnd.store.find("customers", id), "Cliente").get("user").getAsLong(), me);
    }

    /** A bank-slip charge links to its slip at this server. */
    private JsonObject view(JsonObject charge) {
        JsonObject view = charge.deepCopy();
        if (SLIP.equals(text(charge, "paymentType"))) {
            view.addProperty("documentUrl", "http://localhost:" + port + "/boletos/" + charge.get("id").getAsString());
        }
        return view;
    }
}

/*
 * Tests PaymentHelper.processSubmitResponse, which changes a successful response in place. The
 * payments held in the customer's list items are gathered into a new loanDetails item, with one
 * entry per loan alias. Each entry holds a loanPayments item with one group per type and
 * transaction type pair. The builders here make one customer whose items are an optional
 * transactions item and three payment lists.
 */
package com.ixmetra.module.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.finastra.liq.module.data.common.Group;
import com.finastra.liq.module.data.common.Item;
import com.finastra.liq.module.data.common.LiqBusinessObject;
import com.finastra.liq.module.data.common.LiqBusinessObjects;
import com.finastra.liq.module.data.common.ValueList;
import com.finastra.liq.module.data.response.ResponseData;
import com.finastra.liq.module.util.exception.ModuleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PaymentHelperTest {

    final PaymentHelper paymentHelper = new PaymentHelper();

    /**
     * A payment carries its loan alias, type and transaction type as items of a single group.
     */
    static LiqBusinessObject payment(String loanAlias, String type, String transactionType) {
        List<Item> items = new ArrayList<>(Arrays.asList(Item.builder().attribute("ownerAlias").value(loanAlias).build(),
                Item.builder().attribute("type").value(type).build(),
                Item.builder().attribute("transactionType").value(transactionType).build()));
        return LiqBusinessObject.builder().className("Payment").group(List.of(Group.builder().item(items).build())).build();
    }

    /**
     * A list-valued item: the value is the text "List" and the objects sit in its valueList.
     */
    static Item list(String attribute, LiqBusinessObject... objects) {
        return Item.builder().attribute(attribute).value("List")
                .valueList(ValueList.builder().liqBusinessObject(Arrays.asList(objects)).build()).build();
    }

    /**
     * With transactions the customer has 4 items: transactions plus three payment lists. Without
     * transactions it has 3.
     */
    static ResponseData response(boolean success, boolean withTransactions) {
        List<Item> items = new ArrayList<>();
        if (withTransactions) {
            items.add(Item.builder().attribute("transactions").value("List").build());
        }
        // Two LOAN-A SCHED PRIN payments and one LOAN-B SCHED INT payment, so one group should
        // count 2.
        items.add(list("scheduledPayments", payment("LOAN-A", "SCHED", "PRIN"), payment("LOAN-A", "SCHED", "PRIN"),
                payment("LOAN-B", "SCHED", "INT")));
        items.add(list("loanInterestPayments", payment("LOAN-A", "ACTUAL", "INT")));
        items.add(list("eventFeePayments", payment("LOAN-B", "ACTUAL", "FEE")));
        LiqBusinessObject customer = LiqBusinessObject.builder().className("Customer")
                .group(new ArrayList<>(List.of(Group.builder().item(items).build()))).build();
        ResponseData.Result result = new ResponseData.Result();
        result.setLiqBusinessObjects(LiqBusinessObjects.builder().liqBusinessObject(List.of(customer)).build());
        ResponseData.Response response = new ResponseData.Response();
        response.setSuccess(success);
        response.setResult(result);
        ResponseData responseData = new ResponseData();
        responseData.setResponse(response);
        return responseData;
    }

    static List<Item> items(ResponseData responseData) {
        return responseData.getResponse().getResult().getLiqBusinessObjects().getLiqBusinessObject().get(0).getGroup()
                .get(0).getItem();
    }

    @Test
    void paymentsAreGroupedByLoanAliasThenByTransactionType() throws Exception {
        ResponseData responseData = response(true, true);
        paymentHelper.processSubmitResponse(responseData);

        // The four original items fill indexes 0 to 3, and loanDetails is expected next at index
        // 4.
        Item loanDetails = items(responseData).get(4);
        assertEquals("loanDetails", loanDetails.getAttribute());
        Map<String, Map<String, Integer>> grouped = new HashMap<>();
        for (LiqBusinessObject loan : loanDetails.getValueList().getLiqBusinessObject()) {
            Item loanPayments = loan.getGroup().get(0).getItem().get(0);
            assertEquals("loanPayments", loanPayments.getAttribute());
            Map<String, Integer> byType = new HashMap<>();
            for (LiqBusinessObject payments : loanPayments.getValueList().getLiqBusinessObject()) {
                Item typed = payments.getGroup().get(0).getItem().get(0);
                // Records each group's key, such as SCHED_PRIN, with the number of payments in it.
                byType.put(typed.getAttribute(), typed.getValueList().getLiqBusinessObject().size());
            }
            grouped.put(loan.getName(), byType);
        }
        // LOAN-A gets its two scheduled principal payments and its one interest payment. LOAN-B
        // gets one scheduled interest payment and one fee payment. Each loan is named with the
        // prefix "Loan Alias : ".
        assertEquals(Map.of("Loan Alias : LOAN-A", Map.of("SCHED_PRIN", 2, "ACTUAL_INT", 1),
                "Loan Alias : LOAN-B", Map.of("SCHED_INT", 1, "ACTUAL_FEE", 1)), grouped);
    }

    @Test
    void aResponseWithoutTransactionsIsRefusedAndAnUnsuccessfulOneIsLeftAsItIs() throws Exception {
        // A successful response that lacks the transactions item is refused with code 302.
        assertEquals("302", assertThrows(ModuleException.class,
                () -> paymentHelper.processSubmitResponse(response(true, false))).getCode());

        ResponseData unsuccessful = response(false, true);
        paymentHelper.processSubmitResponse(unsuccessful);
        // An unsuccessful response is left alone: it still has 4 items and no loanDetails.
        assertEquals(4, items(unsuccessful).size());
    }
}

package com.ixmetra.module.common.utils;

import com.finastra.liq.module.data.common.Group;
import com.finastra.liq.module.data.common.Item;
import com.finastra.liq.module.data.common.LiqBusinessObject;
import com.finastra.liq.module.data.common.LiqBusinessObjects;
import com.finastra.liq.module.data.common.ValueList;
import com.finastra.liq.module.data.response.ResponseData;
import com.finastra.liq.module.util.core.ModuleJSONHandler;
import com.finastra.liq.module.util.exception.ModuleException;

import jakarta.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will process the response and transform to the desired response
 * UI specified regarding loan payment list view.
 *
 */
@Singleton
public class PaymentHelper {

	private static final String PCP = "PCP";
	private static final String VALUE = "List";

	/**
	 * These keys are looked up in this order, but the grouped output is held in HashMaps, so loans
	 * and groups appear in hash order.
	 */
	public static final List<String> transactionsToBeDisplayed = Arrays.asList(
			"scheduledPayments",
			"loanInterestPayments",
			"loanPrincipalPayments",
			"eventFeePayments");

	/**
	 * An unsuccessful response is returned unchanged.
	 */
	public void processSubmitResponse(ResponseData responseData) throws ModuleException {
		if(responseData.isResponseSuccess()) {
		constructLoanDetailsForDisplay(responseData);
		}
	}

	private void constructLoanDetailsForDisplay(ResponseData responseData) throws ModuleException {
		// Only the first business object is read and extended; an empty list fails here.
		LiqBusinessObjects businessObjects = responseData.getResponse().getResult().getLiqBusinessObjects();
		//Get transactions key object from PCP module
		Item transactionItems = ModuleJSONHandler.getItemObjectBasedonTranType(businessObjects.getLiqBusinessObject().get(0), "transactions", PCP);
		//Here we keep all the specific transactions from the transactionItems LBO alone
		Map<String, Map<String, List<LiqBusinessObject>>> everyLoanPayments = new HashMap<>();
		//Check if transactionItems is not null
		if(transactionItems != null){
			// All four keys feed the same map. A transaction from one key and one from another
			// that share alias and type/transactionType end up in the same list.
			for (String tranToBeDisplayed : transactionsToBeDisplayed) {
				// get each related transaction from Item tag
				Item respectivePayments = ModuleJSONHandler.getItemObjectBasedonTranType(businessObjects.getLiqBusinessObject().get(0), tranToBeDisplayed, PCP);
				// check if respectivePayments is not null
				if (respectivePayments != null && respectivePayments.getValueList() != null && respectivePayments.getValueList().getLiqBusinessObject() != null && !respectivePayments.getValueList().getLiqBusinessObject().isEmpty()) {
					// The list from the response is iterated as is. The transactions are later
					// attached by reference into the new structure.
					List<LiqBusinessObject> respectivePaymentBO = respectivePayments.getValueList().getLiqBusinessObject();
					// Iterate the Transaction liqbusinessobject alone from Item tag and restructure to our display data set
					for (LiqBusinessObject individualBo : respectivePaymentBO) {
						//get the loan alias name from the each transaciton object
						String loanAlias = ModuleJSONHandler.getItemObject(individualBo, "ownerAlias", individualBo.getClassName()) != null ? ModuleJSONHandler.getItemObject(individualBo, "ownerAlias", individualBo.getClassName()).getValue() : null;
						//get the transactionType value from the transaction object transactionType Item tag.
						String tranType = ModuleJSONHandler.getItemObject(individualBo, "transactionType", individualBo.getClassName()) != null ? ModuleJSONHandler.getItemObject(individualBo, "transactionType", individualBo.getClassName()).getValue() : null;
						//get the transaction type value from the transaction object type Item tag
						String type = ModuleJSONHandler.getItemObject(individualBo, "type", individualBo.getClassName()) != null ? ModuleJSONHandler.getItemObject(individualBo, "type", individualBo.getClassName()).getValue() : null;
						//Here I concatenate the type + _ + transactionType to get the transactions which having this value
						String groupIdentifier = type + "_" + tranType;
						//Group the transactions by loan alias and then by group identifier
						if (groupIdentifier != null) {
							// A missing ownerAlias gives a null key, which HashMap accepts, so
							// those transactions group under one null alias. A missing type or
							// transactionType puts the text "null" into the key, e.g. type "A"
							// with no transactionType gives "A_null".
							if (everyLoanPayments.containsKey(loanAlias)) {
								if (everyLoanPayments.get(loanAlias).containsKey(groupIdentifier)) {
									everyLoanPayments.get(loanAlias).get(groupIdentifier).add(individualBo);
								} else {
									List<LiqBusinessObject> transactions = new ArrayList<>();
									transactions.add(individualBo);
									everyLoanPayments.get(loanAlias).put(groupIdentifier, transactions);
								}
							} else {
								Map<String, List<LiqBusinessObject>> tranTypePayments = new HashMap<>();
								List<LiqBusinessObject> transactions = new ArrayList<>();
								transactions.add(individualBo);
								tranTypePayments.put(groupIdentifier, transactions);
								everyLoanPayments.put(loanAlias, tranTypePayments);
							}

						}
					}
				}
			} 
			// here we've grouped the payments based on loanAlias and tran type.
			if (!everyLoanPayments.isEmpty()) {
				//Adding loanDetails Item tag into CBO LBO to display the specific transactions
				Item loans = Item.builder().build();
				// The new item is appended to the first group of the first business object, so
				// that group and its item list must already exist.
				businessObjects.getLiqBusinessObject().get(0).getGroup().get(0).getItem().add(loans);
				loans.setAttribute("loanDetails");
				loans.setValue(VALUE);
				ValueList loanList = ValueList.builder().build();
				loans.setValueList(loanList);
				List<LiqBusinessObject> loanBusinessObjects = new ArrayList<>();
				//Iterate the grouped payments based on loan alias
				for (Map.Entry<String, Map<String, List<LiqBusinessObject>>> entry : everyLoanPayments.entrySet()) {
					//Here we restructuring the loan alias as a liqbusiness object name attribute an loanalias as the value
					LiqBusinessObject loan = LiqBusinessObject.builder().build();
					// A null alias shows as "Loan Alias : null".
					loan.setName("Loan Alias : " + entry.getKey());
					// Here we adding the LBO of loanalias 
					loanBusinessObjects.add(loan);
					// The same list instance is set again on every pass, so the value list always
					// holds every loan added so far. Resulting shape: loanDetails, then one object
					// per alias, then a loanPayments item, then one object per group identifier,
					// then an item named by the identifier, then the original transactions.
					loanList.setLiqBusinessObject(loanBusinessObjects);
					loans.setValueList(loanList);
					List<Group> loanItemGroup = new ArrayList<>();
					Group loanGroup = Group.builder().build();
					loanItemGroup.add(loanGroup);
					loan.setGroup(loanItemGroup);

					List<Item> loanTransactions = new ArrayList<>();

					//Here I restructuring the all the transactions for a particular loanALias.
					// Here we adding loanPayments Item tag to display the all payments 
					Item principalPaymentItem = Item.builder().build();
					loanTransactions.add(principalPaymentItem);
					loanGroup.setItem(loanTransactions);
					principalPaymentItem.setAttribute("loanPayments");
					principalPaymentItem.setValue(VALUE);
					ValueList principalPaymentList = ValueList.builder().build();
					principalPaymentItem.setValueList(principalPaymentList);

					List<LiqBusinessObject> principalPayments = new ArrayList<>();
					// All groups for this alias go under this single loanPayments item.
					Map<String, List<LiqBusinessObject>> tranTypePayments = entry.getValue();
					//Here I restructuring each particular transactions for a particular loan alias.
					//Each group identifier becomes an Item tag holding its transactions.
					for (Map.Entry<String, List<LiqBusinessObject>> tran : tranTypePayments.entrySet()) {
						String tranType = tran.getKey();
						LiqBusinessObject eachPrincipalPayment = LiqBusinessObject.builder().build();
						eachPrincipalPayment.setName(tranType);
						principalPayments.add(eachPrincipalPayment);
						principalPaymentList.setLiqBusinessObject(principalPayments);
						principalPaymentItem.setValueList(principalPaymentList);

						List<Group> specificPrincipalPaymentGroup = new ArrayList<>();
						Group specificGroup = Group.builder().build();
						specificPrincipalPaymentGroup.add(specificGroup);
						eachPrincipalPayment.setGroup(specificPrincipalPaymentGroup);
						// The name set above is replaced with an empty one, so the group
						// identifier is carried only by the item attribute below.
						eachPrincipalPayment.setName("");
						List<Item> particularPrincipalPaymentItems = new ArrayList<>();
						Item particularTran = Item.builder().build();
						particularPrincipalPaymentItems.add(particularTran);
						specificGroup.setItem(particularPrincipalPaymentItems);
						particularTran.setAttribute(tranType);
						particularTran.setValue(VALUE);
						ValueList eachList = ValueList.builder().build();
						particularTran.setValueList(eachList);
						List<LiqBusinessObject> specificTransctionObjects = new ArrayList<>();
						//Here we arrange the vale list from each lbo to display the output.
						for (LiqBusinessObject loanAccBo : tran.getValue()) {
							// The original response objects are added by reference, not copied.
							specificTransctionObjects.add(loanAccBo);
							eachList.setLiqBusinessObject(specificTransctionObjects);
							particularTran.setValueList(eachList);
						}
					}

				}

			} 
		}else {
			// No transactions item present in the response
			throw new ModuleException("Authorization of a user failed.", "302" , 
					new Exception("Access Denied"));
		}
	}
}

/*
 * Defines how numbered database transactions are run: lookup by id, select, insert, update and
 * delete, either from a data object or from a positional parameter list, plus commit and rollback
 * of the pending work.
 */
package com.ixmetra.module.common.data.handler;

import com.finastra.liq.module.util.exception.ModuleException;
import com.ixmetra.module.common.data.model.BaseData;

import java.util.Date;
import java.util.List;

public interface IDataHandler {
	BaseData findById(int transactionId, BaseData bData) throws ModuleException;

	List select(int transactionId, List params) throws ModuleException;

	int update(int transactionId, BaseData bData) throws ModuleException;

	int update(int transactionId, List params) throws ModuleException;

	int insert(int transactionId, BaseData bData) throws ModuleException;

	/**
	 * Returns a Date from the result, unlike the BaseData insert, which returns a count.
	 */
	Date insert(int transactionId, List<String> params) throws ModuleException;

	int deleteById(int transactionId, BaseData bData) throws ModuleException;

	void deleteByIdTimeStamp(int transactionId, BaseData bData) throws ModuleException;


	int delete(int transactionId, List ids) throws ModuleException;

	void commit() throws ModuleException;

	void rollback() throws ModuleException;

}

/*
 * Wraps each data operation in one pattern: borrow an IDataHandler from the DataHandlerFactory
 * keyed by userId, delegate the call with the caller's transaction id, then release the handler in
 * a finally block so it goes back even when the call throws. The factory must be set through
 * setDataHandlerFactory before any data method runs, since every operation dereferences it. commit
 * and rollback use the same borrow/release path but rewrap any failure as a ModuleException with
 * code 100.
 */
package com.ixmetra.module.common.dao;

import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.ixmetra.module.common.data.handler.IDataHandler;
import com.ixmetra.module.common.data.model.BaseData;
import com.ixmetra.module.common.factory.DataHandlerFactory;

import java.util.Date;
import java.util.List;

public class BaseDataDAO {

	/**
	 * Set only through setDataHandlerFactory and null until then, so getDataHandler throws a
	 * NullPointerException if a data method runs first.
	 */
	DataHandlerFactory dataHandlerFactory;
	protected IDataHandler dataHandler;
	/**
	 * Key for both acquiring and releasing a handler, so one value covers each borrow/release
	 * pair.
	 */
	protected String userId;

	protected BaseDataDAO(String userId) {
		this.userId = userId;
	}

	/**
	 * Leaves userId null, so later factory lookups and releases use a null key.
	 */
	protected BaseDataDAO(IDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	public void setDataHandlerFactory(DataHandlerFactory dataHandlerFactory) {
		this.dataHandlerFactory = dataHandlerFactory;
	}

	/**
	 * Asks the factory anew on every call; no handler is cached between operations.
	 */
	private IDataHandler getDataHandler() throws ModuleException {
		return dataHandlerFactory.getDataHandler(userId);
	}

	/**
	 * Release goes through a static factory method, and every caller here ignores its boolean
	 * result.
	 */
	private boolean releaseDataHandler(IDataHandler dataHandler) {
		return DataHandlerFactory.releaseDataHandler(userId, dataHandler);
	}

	/**
	 * find the data by id
	 *
	 * @param data
	 * @throws ModuleException
	 */
	public BaseData findById(int transactionId, BaseData data)
			throws ModuleException {
		// This local shadows the protected dataHandler field, so each operation uses the
		// factory-supplied handler.
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.findById(transactionId, data);
		} finally {
			// Runs even if the handler throws, so a failed lookup or query still returns the
			// handler to the factory.
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 *
	 * @param parameterList
	 * @return java.util.List
	 */
	public List select(int transactionId, List parameterList)
			throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.select(transactionId, parameterList);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 *
	 * @param parameterObject
	 * @return number of affected rows
	 */
	public int update(int transactionId, BaseData parameterObject)
			throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.update(transactionId, parameterObject);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 *
	 * @param parameterList
	 * @return number of affected rows
	 */
	public int update(int transactionId, List parameterList)
			throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.update(transactionId, parameterList);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 *
	 * @param parameterObject
	 */
	public int insert(int transactionId, BaseData parameterObject)
			throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.insert(transactionId, parameterObject);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 *
	 * @param parameterList
	 */
	public Date insert(int transactionId, List parameterList)
			throws ModuleException {
		// Unlike the single-object insert, the list form passes back a Date from the handler
		// rather than a row count.
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.insert(transactionId, parameterList);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 * delete by id
	 *
	 * @param parameterObject
	 * @return number of affected rows
	 */
	public int deleteById(int transactionId, BaseData parameterObject)
			throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.deleteById(transactionId, parameterObject);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 * delete by id & timestamp
	 *
	 * @param parameterObject
	 */
	public void deleteByIdTimeStamp(int transactionId, BaseData parameterObject)
			throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			// Returns nothing, so callers cannot tell how many rows matched both the id and the
			// timestamp.
			dataHandler.deleteByIdTimeStamp(transactionId, parameterObject);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	/**
	 * delete
	 *
	 * @param parameterList
	 * @return number of deleted rows
	 */
	public int delete(int transactionId, List parameterList)
			throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			return dataHandler.delete(transactionId, parameterList);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	public void commit() throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			dataHandler.commit();
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("Rollback error",
					"100", e);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

	public void rollback() throws ModuleException {
		IDataHandler dataHandler = getDataHandler();
		try {
			// Same catch, rewrap and release handling as commit.
			dataHandler.rollback();
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("Rollback error",
					"100", e);
		} finally {
			releaseDataHandler(dataHandler);
		}
	}

}

/*
 * Runs numbered transactions against a JRConnection for one user. Each data method wraps its
 * transaction kind, id and positional parameters in an IServerRequest, executes it and blocks on
 * waitUntilComplete. The result is a list whose first element is itself a list holding the first
 * result set. Every public instance method, commit and rollback included, hands this handler back
 * through DataHandlerFactory.releaseDataHandler in its finally block, whatever the outcome.
 * Exceptions are rewrapped by ModuleExceptionHandler with code 100.
 */
package com.ixmetra.module.common.data.handler;

import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.ixmetra.module.common.data.model.BaseData;
import com.ixmetra.module.common.factory.DataHandlerFactory;
import com.ixmetra.module.jr.handler.IServerRequest;
import com.ixmetra.module.jr.handler.IServerResult;
import com.ixmetra.module.jr.handler.JRConnection;
import com.ixmetra.module.util.core.DataUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataHandler implements IDataHandler {
	JRConnection jrConnection;
	/**
	 * Passed with this handler to releaseDataHandler after every call; it stays null when the
	 * handler is built through the one-argument constructor.
	 */
	String userId;

	private DataHandler(String userId, JRConnection jrConnection) {
		this.jrConnection = jrConnection;
		this.userId = userId;

	}

	private DataHandler(JRConnection jrConnection) {
		this.jrConnection = jrConnection;
	}

	@Override
	public List select(int transactionId, List params) throws ModuleException {
		try {
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.select);
			r.setTransactionId(transactionId);
			r.setParams(params);
			IServerResult out = jrConnection.executeQuery(r);
			return out.waitUntilComplete();
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Select Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return null;
	}

	@Override
	public int update(int transactionId, BaseData bData) throws ModuleException {
		List updateResult = new ArrayList();
		try {

			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.update);
			r.setTransactionId(transactionId);
			List l = DataUtility.getObjectValues(bData);
			r.setParams(l);
			IServerResult out = jrConnection.executeQuery(r);

			updateResult = out.waitUntilComplete();
			if (updateResult.isEmpty()) {
				ModuleExceptionHandler.throwException("DB Update Error");
			}

			List resultSet = (List) updateResult.get(0);
			if (!resultSet.isEmpty()) {
				bData.setUpdatedTsp((Date) resultSet.get(0));
			}
			return updateResult.size();
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Update Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return 0;
	}

	@Override
	public int update(int transactionId, List params) throws ModuleException {
		try {
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.update);
			r.setTransactionId(transactionId);
			r.setParams(params);
			IServerResult out = jrConnection.executeQuery(r);
			List updateResult = out.waitUntilComplete();

			if (updateResult.isEmpty()) {
				ModuleExceptionHandler.throwException("DB Update Error");
			}
			List resultSet = (List) updateResult.get(0);
			if (!resultSet.isEmpty()) {
			}
			return 0;
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Update Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return 0;
	}


	@Override
	public Date insert(int transactionId, List params) throws ModuleException {
		try {
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.insert);
			r.setTransactionId(transactionId);

			r.setParams(params);

			IServerResult out = jrConnection.executeQuery(r);

			List insertResult = out.waitUntilComplete();
			if (insertResult.isEmpty()) {
				ModuleExceptionHandler.throwException("DB Insert Error");
			}
			List resultSet = (List) insertResult.get(0);
			if (!resultSet.isEmpty()) {
				return (Date) resultSet.get(0);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			ModuleExceptionHandler.throwException("DB Insert Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return null;
	}

	@Override
	public int insert(int transactionId, BaseData bData) throws ModuleException {
		try {
			List l = DataUtility.getObjectValues(bData);
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.insert);
			r.setTransactionId(transactionId);

			r.setParams(l);

			IServerResult out = jrConnection.executeQuery(r);
			List insertResult = out.waitUntilComplete();
			if (insertResult.isEmpty()) {
				ModuleExceptionHandler.throwException("DB Insert Error");
			}
			List resultSet = (List) insertResult.get(0);
			if (!resultSet.isEmpty()) {
				bData.setUpdatedTsp((Date) resultSet.get(0));
			}
			return insertResult.size();
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Insert Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return 0;
	}

	@Override
	public int deleteById(int transactionId, BaseData bData) throws ModuleException {
		try {
			List l = new ArrayList();
			l.add(bData.getId());
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.delete);
			r.setTransactionId(transactionId);
			r.setParams(l);
			IServerResult out = jrConnection.executeQuery(r);
			List deleteResult = out.waitUntilComplete();
			if (deleteResult.isEmpty()) {
			}
			return deleteResult.size();

		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Delete Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return 0;
	}

	@Override
	public void deleteByIdTimeStamp(int transactionId, BaseData bData) throws ModuleException {
		try {
			List l = new ArrayList();
			l.add(bData.getId());
			l.add(bData.getUpdatedTsp());
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.delete);
			r.setTransactionId(transactionId);
			r.setParams(l);
			IServerResult out = jrConnection.executeQuery(r);
			List deleteResult = out.waitUntilComplete();
			if (deleteResult.isEmpty()) {
				ModuleExceptionHandler.throwException("DB Delete Error");
			}

		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Delete Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
	}


	@Override
	public int delete(int transactionId, List ids) throws ModuleException {
		try {
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.delete);
			r.setTransactionId(transactionId);
			r.setParams(ids);
			IServerResult out = jrConnection.executeQuery(r);
			List deleteResult = out.waitUntilComplete();
			if (deleteResult.isEmpty()) {
			}
			return deleteResult.size();

		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Delete Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return 0;
	}

	@Override
	public void commit() throws ModuleException {
		try {
			jrConnection.commit();
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Commit Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
	}

	@Override
	public void rollback() throws ModuleException {
		try {
			jrConnection.rollback();
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Rollback Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
	}

	/**
	 * The only way to build a handler from outside this class, because both constructors are
	 * private.
	 */
	public static IDataHandler createInstance(String userId, JRConnection jrConnection) {
		return new DataHandler(userId, jrConnection);
	}

	@Override
	public BaseData findById(int transactionId, BaseData bData) throws ModuleException {
		try {
			List l = new ArrayList();
			l.add(bData.getId());
			IServerRequest r = new IServerRequest();
			r.setTransactionType(IServerRequest.TransactionType.select);
			r.setTransactionId(transactionId);
			r.setParams(l);
			IServerResult out = jrConnection.executeQuery(r);
			List selectResult = out.waitUntilComplete();

			if (selectResult.isEmpty()) {
				ModuleExceptionHandler.throwException("Unable to find Object with Id " + bData.getId());
				return null;
			}
			List resultSet = (List) selectResult.get(0);
			if (!resultSet.isEmpty()) {
				DataUtility.setObjectValues(bData, resultSet);
				bData.setState("SAVED");
				return bData;
			}
			return null;
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("DB Select Error",
					"100", e);
		} finally {
			DataHandlerFactory.releaseDataHandler(userId, this);
		}
		return null;
	}

}

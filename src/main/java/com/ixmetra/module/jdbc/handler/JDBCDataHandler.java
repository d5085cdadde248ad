/*
 * Runs SQL statements, looked up by numeric id in the transaction definition repository, inside
 * one manually committed JDBC transaction per handler instance. doBegin must come first: it opens
 * a connection and turns off auto-commit. select, save and delete then prepare the SQL for the id,
 * bind the list values in order and execute on that shared connection. commit or rollback ends the
 * transaction and closes the connection, so more statements need a new doBegin. As a prototype
 * bean, each injection gets its own instance and connection field.
 */
package com.ixmetra.module.jdbc.handler;

import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;

import io.micronaut.context.annotation.Prototype;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

@Prototype
public class JDBCDataHandler {

	private final JDBCAdaptor jdbcAdaptor;
	private final JDBCTransactionDefRepo jdbcTransactionDefRepo;
	/**
	 * Set by doBegin and closed by commit or rollback; getConnection refuses it while it is null
	 * or closed.
	 */
	private Connection connection;

	public JDBCDataHandler(JDBCAdaptor adaptor, JDBCTransactionDefRepo transactionDefRepo) {
		this.jdbcAdaptor = adaptor;
		this.jdbcTransactionDefRepo = transactionDefRepo;
	}
	
	
	public void doBegin() throws ModuleException {
		try {
			this.connection = jdbcAdaptor.getConnection();
			// With auto-commit off, several save and delete calls are committed or rolled back
			// together.
			this.connection.setAutoCommit(false);
		} catch (SQLException e) {
			ModuleExceptionHandler.throwException(e.getLocalizedMessage(), "ERROR_CODE",e);
			e.printStackTrace();
		}
	}
	
	private Connection getConnection() throws ModuleException {
		try {
			// Checked before every statement, so calls made before doBegin or after commit or
			// rollback reach throwException instead of using an absent connection.
			if (connection == null || connection.isClosed()) {
				ModuleExceptionHandler.throwException("DB connection is not initiated ");
			}
		} catch (SQLException e) {
			ModuleExceptionHandler.throwException("DB connection is not initiated ");
		}
		return connection;
	}
	/**
	 * Returns one inner list per row with columns in query order, or an empty list when no row
	 * matches; the result set and statement are closed in finally, and close errors are ignored.
	 */
	public List<List<Object>> select(int transactionId, List<Object> dataArray) throws ModuleException {
		PreparedStatement selectStatement = null;
		ResultSet resultSet = null;
		List<List<Object>> resultData = new ArrayList<>();
		try {
			selectStatement = createStatement(transactionId);
			bindParameter(selectStatement, dataArray);
			resultSet = selectStatement.executeQuery();
			resultData = buildResult(resultSet);
							
		} catch (SQLException e) {
			ModuleExceptionHandler.throwException(e.getLocalizedMessage(), "ERROR_CODE",e);
			e.printStackTrace();
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if (selectStatement != null) {
					selectStatement.close();
				}
			} catch (SQLException e) {
				
			}
		}
		return resultData;
	}
	/**
	 * Returns the executeUpdate row count; the change stays uncommitted until commit is called on
	 * this handler.
	 */
	public int save(int transactionId, List<Object> dataArray) throws ModuleException {
		int resultCount = 0;
		PreparedStatement updateStatement = null;
		try {
			updateStatement = createStatement(transactionId);
			bindParameter(updateStatement, dataArray);
			resultCount = updateStatement.executeUpdate();

		} catch (SQLException e) {
			ModuleExceptionHandler.throwException(e.getLocalizedMessage(), "ERROR_CODE",e);
			e.printStackTrace();
		} finally {
			try {
				if (updateStatement != null) {
					updateStatement.close();
				}

			} catch (SQLException e) {
				// Do Nothing
			}
		}
		return resultCount;
	}
	
	/**
	 * Same steps as save; the returned count is the number of rows affected, 0 when nothing
	 * matched.
	 */
	public int delete(int transactionId, List<Object> dataArray) throws ModuleException {
		int resultCount = 0;
		PreparedStatement updateStatement = null;
		try {
			updateStatement = createStatement(transactionId);
			bindParameter(updateStatement, dataArray);
			resultCount = updateStatement.executeUpdate();

		} catch (SQLException e) {
			ModuleExceptionHandler.throwException(e.getLocalizedMessage(), "ERROR_CODE",e);
			e.printStackTrace();
		} finally {
			try {
				if (updateStatement != null) {
					updateStatement.close();
				}

			} catch (SQLException e) {
				// Do Nothing
			}
		}
		return resultCount;
	}
	
	private PreparedStatement createStatement(int transactionId) throws SQLException, ModuleException {
		// The SQL text comes from the repository entry for transactionId, so that id must already
		// be loaded there.
		return getConnection().prepareStatement(jdbcTransactionDefRepo.getTransactionDef(transactionId));
	}

	private void bindParameter(PreparedStatement statement, List<Object> dataArray) throws SQLException {
		// JDBC parameter indexes start at 1 and values bind in list order, so ["A", 5, null] sets
		// a string at 1, an int at 2 and a null at 3.
		int index = 1;
		for (Object obj : dataArray) {
			if (obj == null) {
				statement.setString(index, null);
			}
			else if (obj instanceof String) {
				statement.setString(index, (String) obj);
			} else if (obj instanceof Date) {
				statement.setDate(index, (Date) obj);
			} else if (obj instanceof java.util.Date) {
				statement.setTimestamp(index, new Timestamp(((java.util.Date) obj).getTime()));
			}else if (obj instanceof Integer) {
				statement.setInt(index, (Integer) obj);
			} else if (obj instanceof BigDecimal) {
				statement.setBigDecimal(index, (BigDecimal) obj);
			} else {
				statement.setObject(index, obj);
			}
			index++;
		}
	}

	private List<List<Object>> buildResult(ResultSet resultSet) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		int columnCount = metaData.getColumnCount();
		List<List<Object>> result = new ArrayList<>();
		while (resultSet.next()) {
			List<Object> row = new ArrayList<>();
			result.add(row);
			for (int i = 1; i <= columnCount; i++) {
				switch (metaData.getColumnType(i)) {
				// getInt returns 0 for SQL NULL, so null integer columns appear as 0 in the row.
				case Types.INTEGER:
					row.add(resultSet.getInt(i));
					break;
				case Types.TIMESTAMP:
					row.add(resultSet.getTimestamp(i));
					break;
				case Types.DATE:
					row.add(resultSet.getDate(i));
					break;
				case Types.VARCHAR:
				case Types.CHAR:
					row.add(resultSet.getString(i));
					break;
				case Types.DECIMAL:
					row.add(resultSet.getBigDecimal(i));
					break;
				// Other types, such as NUMERIC or BIGINT, fall back to getObject and the driver's
				// default Java type.
				default:
					row.add(resultSet.getObject(i));
					break;
				}
			}
		}
		return result;
	}

	public void commit() throws ModuleException {
		try {
			connection.commit();
		} catch (SQLException e) {
			ModuleExceptionHandler.throwException(e.getLocalizedMessage(), "ERROR_CODE",e);
			e.printStackTrace();
		}finally {
			try {
				// Closed even when commit fails, so reusing the handler needs another doBegin.
				connection.close();
			} catch (SQLException e) {
				// Do Nothing
			}
		}
	}


	/**
	 * This method, Rollback the DB transaction if any error happens at any stage of the TXN. 
	 */
	
	public void rollback() {
		try {
			// Rollback failures are only printed, not passed on; the connection is then closed as
			// in commit.
			connection.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			try {
				connection.close();
			} catch (SQLException e) {
				// Do Nothing
			}
		}
	}
}

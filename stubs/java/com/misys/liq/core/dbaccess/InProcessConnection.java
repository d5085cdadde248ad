/*
 * Stand-in for LoanIQ's in-process SQL layer (com.misys.liq.j2sql), written from this project's callers.
 * It is not the real library: it runs the transaction definitions of a properties resource over JDBC.
 *
 * The resource holds jdbc.url, jdbc.user and jdbc.password, and one line per transaction id with its SQL.
 * In the SQL, ?N is the request's N-th parameter, a bare ? the next one, :user the user of the session
 * (opened by transaction 27119 with the user id third) and :now the time of the request, to the second.
 */
package com.misys.liq.core.dbaccess;

import com.misys.liq.j2sql.Java2SqlHandler;
import com.misys.liq.j2sql.message.SqlMessageObjectResult;
import com.misys.liq.j2sql.message.SqlMessageSqlResult;
import com.misys.liq.j2sql.model.SqlCell;
import com.misys.liq.j2sql.model.SqlParameter;
import com.misys.liq.j2sql.model.SqlRequest;
import com.misys.liq.j2sql.model.SqlRow;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InProcessConnection implements Java2SqlHandler {

    public static final int OPEN_SESSION = 27119;
    private static final Pattern MARKERS = Pattern.compile("\\?(\\d+)|\\?|:user\\b|:now\\b");

    private final Properties definitions = new Properties();
    private final Connection connection;
    private String sessionUser;

    public InProcessConnection(String resourcePath, Java2SqlHandler.SqlHandlerType handlerType)
            throws IOException, SQLException {
        try (InputStream in = InProcessConnection.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IOException("No transaction definitions at " + resourcePath);
            }
            definitions.load(in);
        }
        connection = DriverManager.getConnection(definitions.getProperty("jdbc.url"),
                definitions.getProperty("jdbc.user"), definitions.getProperty("jdbc.password"));
        connection.setAutoCommit(false);
    }

    @Override
    public SqlMessageSqlResult handleRequest(SqlRequest request) {
        try {
            if ("commit".equals(request.getSqlFunction())) {
                connection.commit();
                return new SqlMessageObjectResult("0", "", new SqlRow[0]);
            }
            if ("rollback".equals(request.getSqlFunction())) {
                connection.rollback();
                return new SqlMessageObjectResult("0", "", new SqlRow[0]);
            }
            String sql = definitions.getProperty(String.valueOf(request.getTransactionId()));
            if (sql == null) {
                return new SqlMessageSqlResult("-204", "Unknown transaction " + request.getTransactionId());
            }
            SqlParameter[] parameters = request.getSqlParameter();
            if (request.getTransactionId() == OPEN_SESSION) {
                sessionUser = parameters[2].getStringValue();
            }
            return new SqlMessageObjectResult("0", "", execute(sql, parameters));
        } catch (SQLException e) {
            boolean closed = isClosed();
            return new SqlMessageSqlResult(closed ? "-1101" : "-" + Math.max(1, Math.abs(e.getErrorCode())),
                    e.getMessage());
        }
    }

    private SqlRow[] execute(String definition, SqlParameter[] parameters) throws SQLException {
        Timestamp now = new Timestamp(System.currentTimeMillis() / 1000 * 1000);
        List<Object> values = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        Matcher marker = MARKERS.matcher(definition);
        int next = 0;
        while (marker.find()) {
            String token = marker.group();
            if (token.equals(":user")) {
                values.add(sessionUser);
            } else if (token.equals(":now")) {
                values.add(now);
            } else {
                int index = marker.group(1) != null ? Integer.parseInt(marker.group(1)) - 1 : next++;
                values.add(valueOf(parameters[index]));
            }
            marker.appendReplacement(sql, "?");
        }
        marker.appendTail(sql);
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            if (statement.execute()) {
                return rowsOf(statement.getResultSet());
            }
            return statement.getUpdateCount() > 0
                    ? new SqlRow[] {new SqlRow(new SqlCell[] {new SqlCell(392, now.toString())})}
                    : new SqlRow[0];
        }
    }

    private static Object valueOf(SqlParameter parameter) {
        String value = parameter.getStringValue();
        switch (parameter.getType()) {
            case 0:
                return null;
            case 3:
                return Long.valueOf(value);
            case 8:
                return Timestamp.valueOf(value);
            case 9:
                return new BigDecimal(value);
            case 11:
                return parameter.getBytes();
            default:
                return value;
        }
    }

    private static SqlRow[] rowsOf(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        List<SqlRow> rows = new ArrayList<>();
        while (resultSet.next()) {
            SqlCell[] cells = new SqlCell[metaData.getColumnCount()];
            for (int i = 1; i <= cells.length; i++) {
                cells[i - 1] = cellOf(metaData.getColumnType(i), resultSet, i);
            }
            rows.add(new SqlRow(cells));
        }
        return rows.toArray(new SqlRow[0]);
    }

    /** The cell in the DB2 type code of the column: timestamps, decimals and integers as strings. */
    private static SqlCell cellOf(int jdbcType, ResultSet resultSet, int column) throws SQLException {
        switch (jdbcType) {
            case Types.TIMESTAMP:
                Timestamp timestamp = resultSet.getTimestamp(column);
                return new SqlCell(392, timestamp == null ? null : timestamp.toString());
            case Types.DECIMAL:
            case Types.NUMERIC:
                BigDecimal decimal = resultSet.getBigDecimal(column);
                return new SqlCell(484, decimal == null ? null : decimal.toPlainString());
            case Types.INTEGER:
            case Types.BIGINT:
                return new SqlCell(496, resultSet.getString(column));
            case Types.SMALLINT:
                return new SqlCell(500, resultSet.getString(column));
            case Types.CHAR:
                return new SqlCell(452, resultSet.getString(column));
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.BLOB:
                return new SqlCell(404, resultSet.getBytes(column));
            default:
                return new SqlCell(448, resultSet.getString(column));
        }
    }

    private boolean isClosed() {
        try {
            return connection.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }

    @Override
    public void invalidateSession() {
        try {
            connection.close();
        } catch (SQLException e) {
            // already closed
        }
    }
}

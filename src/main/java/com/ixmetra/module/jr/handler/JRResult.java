/*
 * Holds the rows returned by one JRConnection request and turns them into lists of Java values.
 * setSqlRows stores the rows and replaces the status with a JRResultStatus marking every row as
 * received and fetched. The three waitUntilComplete methods then convert the held rows at once;
 * they differ in trimming and in whether the first row is kept raw as a column row. The activity
 * flags are plain setters with no other effect here, and the nested Class supplies factory methods
 * and accessors for static settings shared by every instance.
 */
package com.ixmetra.module.jr.handler;

import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.util.core.TimestampUtils;
import com.misys.liq.j2sql.model.SqlCell;
import com.misys.liq.j2sql.model.SqlRow;
import com.sxsy.smtj.StClass;
import com.sxsy.smtj.utilities.StringUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JRResult implements IServerResult {

  protected JRConnection connection;
  protected JRResultStatus status;
 private SqlRow[] resultRows;
  protected boolean isActive;
  protected boolean isFlushing;
  protected boolean isProtracted;
  /**
   * These three are static, so they are shared by all results; resetTimeout clears the two
   * timeouts, and Class exposes UseStrings.
   */
  protected static Object ProtractedTimeout;
  protected static Object Timeout;
  protected static boolean UseStrings = false;

  @SuppressWarnings("unused")
  public JRResult() {
  }

  /**
   * Creates a result for the connection holding the given rows.
   */
  @SuppressWarnings("unused")
  public JRResult(JRConnection connection, SqlRow[] rows) {
    // rows must not be null because setSqlRows reads its length; the status created here is
    // replaced by one filled from the rows.
    initializeForConnection(connection);
    setSqlRows(rows);
  }

  public JRConnection getConnection() {
    return connection;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public boolean getIsFlushing() {
    return isFlushing;
  }

  public boolean getIsProtracted() {
    return isProtracted;
  }

  /**
   * Shallow copy: the clone shares the connection, the status and the row array. If cloning is not
   * supported, the error is logged and null is returned.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      LoggingManager.logError("RemoteOperationsServer - error ",  e);
      return null;
    }
  }

  public JRResultStatus getStatus() {
    return status;
  }

  @SuppressWarnings("unused")

  public JRResult initializeForConnection(JRConnection jrConnection) {
    connection = jrConnection;
    // Starts with a fresh, empty status bound to this result and all flags false.
    status = JRResultStatus.clazz._for(this);
    isActive = false;
    isFlushing = false;
    isProtracted = false;
    return this;
  }

  public JRResult isActive(boolean active) {
    isActive = active;
    return this;
  }

  public JRResult isFlushing(boolean flushing) {
    isFlushing = flushing;
    return this;
  }

  public boolean isWaitingForFirstRow() {
    return getStatus().isWaitingForFirstRow();
  }

  public int numberOfColumns() {
    return getStatus().getNumberOfColumns();
  }

  public void reset() {
  }

  public JRResult setActive() {
    return isActive(true);
  }

  @SuppressWarnings("unused")
  public void setConnection(JRConnection jrConnection) {
    connection = jrConnection;
  }

  public JRResult setFlushing() {
    return isFlushing(true);
  }

  @SuppressWarnings("unused")
  public JRResult setInactive() {
    return isActive(false);
  }

  @SuppressWarnings("unused")
  public void setIsProtracted(boolean protracted) {
    isProtracted = protracted;
  }

  @SuppressWarnings("unused")
  public void setProtracted() {
  }

  @SuppressWarnings("unused")
  public void setStatus(JRResultStatus jrStatus) {
    status = jrStatus;
  }

  public JRResult transactionComplete() {
    return this;
  }

  public void setSqlRows(SqlRow[] rows) {
    this.resultRows = rows;

    // Replaces any earlier status. Fetched and received are both set to the row count and
    // allReceived is true, since all rows arrive at once.
    status = new JRResultStatus();
    status.setResult(this);

    status.setRowsFetched(rows.length);
    status.setRowsReceived(rows.length);
    status.setAllReceived(true);

    // The column count comes from the first row; with no rows it stays at its default of 0.
    if (rows.length > 0) {
      status.setNumberOfColumns(rows[0].getCells().length);
    }

  }

  /**
   * Keeps the first row's raw cell values as column headings and converts the rest without
   * trimming.
   */
  public List waitUntilCompleteWithColumns() {
    return buildList(resultRows, false, true);
  }

  /**
   * Converts every row, trimming trailing spaces from cells of type 448; the NoTrimBlanks variant
   * below keeps them.
   */
  public List waitUntilComplete() {
    return buildList(resultRows, true, false);
  }

  public List waitUntilCompleteNoTrimBlanks() {
    return buildList(resultRows, false, false);
  }

  /**
   * Iterates resultRows, while the rows argument only sizes the list and the log; every caller
   * passes resultRows. Example: with containsColumnRow true and three rows, row 0 keeps raw values
   * and rows 1 and 2 go through valueFromCell.
   */
  private List<List<Object>> buildList(SqlRow[] rows, boolean trim, boolean containsColumnRow) {
    LoggingManager.logDebug(StringUtility.bindWith(" buildList  %1 ", rows.length));
    List<List<Object>> list = new ArrayList<List<Object>>(rows.length);

    int rowNum = 0;
    for (SqlRow r : resultRows) {
      List<Object> row = new ArrayList<Object>(r.getCells().length);
      for (SqlCell c : r.getCells()) {
        if(containsColumnRow && rowNum == 0) {
          row.add(c.getValue());
          LoggingManager.logDebug(StringUtility.bindWith(" buildList - c.getValue() - %1  ", c.getValue()));
        } else {
          row.add(valueFromCell(c, trim));
          LoggingManager.logDebug(StringUtility.bindWith(" buildList - valueFromCell(c, trim) -  %1  ", valueFromCell(c, trim)));
        }
      }
      list.add(row);
      rowNum++;
    }
    return list;
  }

  /**
   * Type 404 cells are returned untouched. String values of types 392, 448, 484, and 496 or 500
   * become a Date, optionally trimmed text, a BigDecimal and an Integer, and a bad number string
   * throws NumberFormatException. A null cell of type 448 or 452 becomes an empty string.
   */
  private Object valueFromCell(SqlCell c, boolean trim) {
    Object o = c.getValue();

    if (c.getType() == 404) {
      return o;
    }

    if (o instanceof String) {
      String s = (String) o;
      switch (c.getType()) {
        case 392:
          o = timestampFrom(s);
          break;
        case 448:
          o = trim ? stringFrom(s) : s;
          break;
        case 484:
          o = decimalFrom(s);
          break;
        case 496:
        case 500:
          o = integerFrom(s);
          break;
        default:
          break;
      }

    }

    if (o == null) {
      if (c.getType() == 448 || c.getType() == 452) {
        o = "";
      }
    }

    return o;
  }

  /**
   * Trims only trailing characters for which Character.isSpaceChar holds, so tabs stay. Example:
   * "ab  " gives "ab", "   " gives "", and "ab" is returned as the same instance.
   */
  private String stringFrom(String s) {
    int i;
    for (i = s.length() - 1; i >= 0; i--) {
      if (!Character.isSpaceChar(s.charAt(i))) {
        break;
      }
    }
    if (i < 0) {
      return "";
    }

    if (i == s.length() - 1) {
      return s;
    }

    return s.substring(0, i + 1);
  }

  private Date timestampFrom(String value) {
    try {
      return TimestampUtils.toTsp(value);
    } catch (IllegalArgumentException e) {
      // The rethrown RuntimeException quotes the unparseable value.
      throw new RuntimeException("Invalid TimeStamp format '" + value + "'  ", e);

    }
  }

  private Object decimalFrom(String value) {
    return new BigDecimal(value);
  }

  private Integer integerFrom(String value) {
    return new Integer(value);
  }


  /**
   * clazz is the single shared instance of these factory methods and static-setting accessors; all
   * three new...ForConnection methods build the same kind of result.
   */
  public static class Class {
    @SuppressWarnings("unused")
    public boolean isAsynchronous() {
      throw new RuntimeException("This method is abstract");
    }

    @SuppressWarnings("unused")
    public JRResult newDeleteForConnection(JRConnection jrConnection) {
      return newJRResult().initializeForConnection(jrConnection);
    }

    public JRResult newReadForConnection(JRConnection jrConnection) {
      return newJRResult().initializeForConnection(jrConnection);
    }

    public JRResult newWriteForConnection(JRConnection jrConnection) {
      return newJRResult().initializeForConnection(jrConnection);
    }

    public void resetTimeout() {
      Timeout = null;
      ProtractedTimeout = null;
    }

    @SuppressWarnings("unused")
    public void syncSleep(boolean value) {
    }

    public boolean getUseStrings() {
      return UseStrings;
    }

    public void setUseStrings(boolean value) {
      UseStrings = value;
    }

    protected JRResult basicNew() {
      return new JRResult();
    }

    protected Class() {
    }

    public StClass getStSuperclass() {
      return null;
    }

    public java.lang.Class getJavaClass() {
      return JRResult.class;
    }

    public JRResult newJRResult() {
      return new JRResult();
    }

  }

  public static final Class clazz = new Class();

}

/*
 * Counts the rows a JRResult has received and handed out, and records the column count and whether
 * all rows have arrived; JRResult fills these in from setSqlRows.
 */
package com.ixmetra.module.jr.handler;

import com.finastra.liq.module.util.log.LoggingManager;
import com.sxsy.smtj.StClass;

public class JRResultStatus implements Cloneable {
protected boolean allReceived;
protected int numberOfColumns;
protected JRResult result;
protected int rowsFetched;
protected int rowsReceived;

@SuppressWarnings("unused")
public boolean _hasResult() {
// True while received rows outnumber fetched ones, or once all rows are in. Example: 5 received
// and 3 fetched gives true, and after setSqlRows it is true even for zero rows.
return (getRowsReceived() > getRowsFetched()) || ( getAllReceived() ) ;
}
@SuppressWarnings("unused")
public void fetchedRow() {
++rowsFetched;
}
public boolean getAllReceived() {
return allReceived;
}
public int getNumberOfColumns() {
return numberOfColumns;
}
public JRResult getResult() {
return result;
}
public int getRowsFetched() {
return rowsFetched;
}
public int getRowsReceived() {
return rowsReceived;
}

/**
 * Resets the counters and the flag but keeps the linked result.
 */
public void initialize() {
this.rowsReceived = 0;
this.rowsFetched = 0;
this.numberOfColumns = 0;
this.allReceived = false;
}
/**
 * Stays true after setSqlRows with an empty array, since rowsReceived is then 0.
 */
public boolean isWaitingForFirstRow() {
return rowsReceived == 0;
}

public void setAllReceived(boolean allReceived) {
this.allReceived = allReceived;
}
public void setNumberOfColumns(int numberOfColumns) {
this.numberOfColumns = numberOfColumns;
}
public void setResult(JRResult result) {
this.result = result;
}
public void setRowsFetched(int rowsFetched) {
this.rowsFetched = rowsFetched;
}
public void setRowsReceived(int rowsReceived) {
this.rowsReceived = rowsReceived;
}

public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      LoggingManager.logError("RemoteOperationsServer - error ",  e);
      return null;
    }
  }


public static class Class  {
@SuppressWarnings("unused")
public JRResultStatus _for(JRResult result) {
JRResultStatus t = new JRResultStatus();
t.setResult(result);
return t;
}

protected JRResultStatus basicNew() {
return new JRResultStatus();
}
protected Class() {}
public StClass getStSuperclass() {
return null;
}
public java.lang.Class getJavaClass() {
return JRResultStatus.class;
}

}

public static final Class clazz = new Class();
}

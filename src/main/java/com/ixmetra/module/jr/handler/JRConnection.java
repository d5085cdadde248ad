/*
 * Runs SQL requests through a Java2SqlHandler and returns the rows as JRResult objects. Caller
 * values are converted into typed SqlParameter objects and packed into an SqlRequest. The request
 * then runs on the calling thread, or is handed to a lazily started daemon monitor thread when
 * another request is already running. The volatile transactionInProgress flag, the
 * transactionRequest, transactionResult and transactionException fields, and this object's own
 * lock are shared between callers and that thread. initalize must run before executeQuery so that
 * the handler exists, and release stops the monitor thread and invalidates the handler's session.
 */
package com.ixmetra.module.jr.handler;

import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.util.core.TimestampUtils;
import com.misys.liq.common.exception.DBConnectionClosedRunTimeException;
import com.misys.liq.core.dbaccess.InProcessConnection;
import com.misys.liq.j2sql.Java2SqlHandler;
import com.misys.liq.j2sql.message.SqlMessageObjectResult;
import com.misys.liq.j2sql.message.SqlMessageSqlResult;
import com.misys.liq.j2sql.model.SqlParameter;
import com.misys.liq.j2sql.model.SqlRequest;
import com.misys.liq.j2sql.model.SqlRow;
import com.sxsy.smtj.utilities.CollectionUtility;
import com.sxsy.smtj.utilities.DateUtility;
import com.sxsy.smtj.utilities.StringUtility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class JRConnection implements JRInterface {

    /**
     * Set only by initalize; both execution paths in executeSqlRequest call handleRequest on it,
     * and isInitialized only checks that it is non-null.
     */
    private Java2SqlHandler java2Sql;
    private String appserverInterface;
    private String jsqlResourcePath;
    /**
     * Set while a request is executing. It is volatile so the spin loops in executeSqlRequest see
     * the monitor thread clear it, and it doubles as the hand-off signal: a submitter waits until
     * it turns false again.
     */
    public volatile boolean transactionInProgress;
    /**
     * Null until the first contended request starts it; release interrupts it and sets it back to
     * null.
     */
    private Thread transactionProgressMonitor;
    /**
     * Failure from the monitor thread's last request, which the submitting thread rethrows wrapped
     * in a RuntimeException.
     */
    private Exception transactionException;
    /**
     * The request currently being executed; the monitor thread reads it after being notified.
     */
    public SqlRequest transactionRequest;
    private SqlMessageSqlResult transactionResult;
    private String clientType;
    /**
     * Set when a caller gives up after 20 seconds of waiting; while it is set, the non-monitor
     * path returns no rows.
     */
    public boolean cancelled;

    public JRConnection(String appserverInterface, String jsqlResourcePath) {
        super();
        this.appserverInterface = appserverInterface;
        this.jsqlResourcePath = jsqlResourcePath;
    }

    /**
     * Booleans are sent as "Y" or "N" with the same type code that stringPrm uses.
     */
    private SqlParameter booleanPrm(Boolean value) {
        SqlParameter p = new SqlParameter();
        p.setType((short) 5);
        p.setStringValue(value ? "Y" : "N");
        return p;
    }

    private SqlParameter byteArray(byte[] value) {
        SqlParameter p = new SqlParameter();
        p.setType((short) 11);
        p.setBytes(value);
        return p;
    }

    /**
     * Example: a value with 28 integer digits and 5 decimals has precision 33. Rounding to scale 4
     * and then 3 with HALF_EVEN brings it to precision 31, and the loop stops. stripTrailingZeros
     * can end it sooner by removing zeros, and a value whose scale is already zero or negative is
     * returned unchanged even above 31 digits.
     */
    static BigDecimal shrinkDecimal(BigDecimal d) {
        // Drop decimal places until the value fits in 31 digits of precision
        while ((d.precision() > 31) && (d.scale() > 0)) {
            d = d.setScale(d.scale() - 1, RoundingMode.HALF_EVEN).stripTrailingZeros();
        }
        return d;

    }

    /**
     * Convert a big decimal into a parameter, limited to a precision of 31 digits.
     */
    private SqlParameter decimalPrm(BigDecimal value) {
        SqlParameter p = new SqlParameter();
        p.setType((short) 9);
        // toPlainString keeps the text free of exponent notation, so 1E+3 is sent as 1000.
        p.setStringValue(shrinkDecimal(value).toPlainString());
        return p;
    }

    /**
     * Every statement goes through here: the parameters are converted, the request runs with
     * logging allowed, and the rows, possibly none, are wrapped in a JRResult tied to this
     * connection.
     */
    private JRResult doTransaction(String function, int transid, List parameters) throws Exception {
        SqlRequest req = createSqlRequest(function, transid, parameters, true);
        SqlRow[] rows = executeSqlRequest(req);
        return new JRResult(this, rows);
    }

    private SqlRequest createSqlRequest(int tranId, String sqlFunction, boolean allowLogging) {
        SqlRequest request = new SqlRequest(tranId, allowLogging);
        request.setClientType(clientType);
        request.setSqlFunction(sqlFunction);
        request.setIsTransactionRequired();
        return request;
    }

    private SqlRequest createSqlRequest(String function, int transid, List parameters, boolean allowLogging) {
        SqlRequest request = createSqlRequest(transid, function, allowLogging);
        // A null parameter list yields a request with zero parameters, which is how commit and
        // rollback are sent.
        SqlParameter[] params = (parameters == null) ? new SqlParameter[0] : new SqlParameter[parameters.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = createSqlParameter(parameters.get(i));
        }
        request.setSqlParameter(params);
        return request;
    }

    /**
     * Branch order matters: java.sql.Timestamp is a Date, so it reaches timestampPrm, which
     * handles it separately. Types not listed fall back to their toString text.
     */
    private SqlParameter createSqlParameter(Object value) {
        if (value == null) {
            return nullPrm();
        }
        if (value instanceof String) {
            // The literal string "NULL" is sent as a SQL null, the same as a Java null; any other
            // string, including "null", is sent as text.
            if ("NULL".equals(value)) {
                return nullPrm();
            } else {
                return stringPrm((String) value);
            }
        } else if (value instanceof Integer) {
            return integerPrm((Integer) value);
        } else if (value instanceof Long) {
            return integerPrm((Long) value);
        } else if (value instanceof BigDecimal) {
            return decimalPrm((BigDecimal) value);
        } else if (value instanceof Float) {
            // BigDecimal.valueOf uses the double's canonical string, so 0.1d becomes 0.1, but a
            // Float is widened first, so 0.1f becomes 0.10000000149011612.
            return createSqlParameter(BigDecimal.valueOf((Float) value));
        } else if (value instanceof Double) {
            return createSqlParameter(BigDecimal.valueOf((Double) value));
        } else if (value instanceof Boolean) {
            return booleanPrm((Boolean) value);
        } else if (value instanceof Date) {
            return timestampPrm((Date) value);
        } else if (value instanceof byte[]) {
            return byteArray((byte[]) value);
        } else if (value instanceof GregorianCalendar) {
            // Calendars are refused outright rather than formatted.
            throw new RuntimeException("Can't create SQL param from GregorianCalendar, use LiqDate");
        }
        return stringPrm(value.toString());
    }

    /**
     * Returns true here, so executeSqlRequest reaches its empty-result branch only if a subclass
     * overrides this.
     */
    public boolean needsMonitor() {
        return true;
    }

    /**
     * Serializes requests on this object's lock. When nothing is running, the caller executes its
     * own request under the lock. Otherwise the caller starts the monitor if needed, waits for it
     * to be idle, hands the request over, and waits for the result.
     */
    private SqlRow[] executeSqlRequest(SqlRequest request) throws Exception {
        String inProgress = "";
        long time = 0;
        if (needsMonitor()) {
            if (transactionInProgress) {

                // The UI thread needs to wait for the ongoing tran to finish
                // If no other UI thread gets in the way it will initialise the monitor
                if (transactionProgressMonitor == null) {
                    startTransactionProgressMonitor();
                }

                if (transactionInProgress) {
                    inProgress = ", but tran " + transactionRequest.getTransactionId() + " is currently in progress";
                    LoggingManager.logInfo(StringUtility.bindWith("Entering db request from UI thread, tran %1 %2 ",
                            request.getTransactionId(), inProgress));
                    time = System.nanoTime();
                }

                long start = System.currentTimeMillis();
                long finish = System.currentTimeMillis();

                long timeElapsed = finish - start;

                // Busy-wait for the monitor to be idle, giving up after 20 seconds
                while (transactionInProgress || transactionProgressMonitor.getState() != Thread.State.WAITING) {
                    finish = System.currentTimeMillis();
                    timeElapsed = finish - start;
                    // 20000 ms is the 20-second limit; a caller that reaches it sets cancelled and
                    // leaves the loop.
                    if (timeElapsed >= 20000) {
                      cancelled = true;
                      break;
                    }
                }

                if (cancelled) {
                    // The flag is cleared before throwing, so the next caller on this path starts
                    // afresh.
                    cancelled = false;
                    throw new Exception("Gave up waiting for in-progress tran " + transactionRequest.getTransactionId());
                }

                synchronized (this) {
                    if (!inProgress.equals("")) {
                        LoggingManager.logInfo(StringUtility.bindWith(
                                "Finished waiting ( %1 ns) for in-progress tran %2 ", System.nanoTime() - time,
                                transactionRequest.getTransactionId()));
                    }

                    // Then submit this request by waking up the monitor (will release lock)

                    transactionInProgress = true;
                    transactionRequest = request;
                    // Clearing the previous error and result before notifying prevents an outcome
                    // left over from an earlier request from being returned for this one.
                    transactionException = null;
                    transactionResult = null;
                    this.notify();

                    // Wait for the monitor to run this request before reading its result
                    while (transactionInProgress) {
                        this.wait();
                    }
                    if (transactionException != null) {
                        // The stored exception is rethrown wrapped, so callers see a
                        // RuntimeException whose cause is the handler's error.
                        throw new RuntimeException(transactionException);
                    } else {
                        return getRowsFrom(transactionResult);
                    }
                }

            } else {
                // No transaction in progress: execute this in the current thread but still make use of a lock.
                // We busy-wait as we expect any such waiting to be quick, most of the time queued threads
                // will see no transaction in progress and go straight to synchronized

                if (cancelled) {
                    // A set cancelled flag returns an empty row array without running the request.
                    return new SqlRow[0];
                }

                if (transactionInProgress) {
                    inProgress = ", but tran " + transactionRequest.getTransactionId() + " is currently in progress";
                    LoggingManager.logInfo(StringUtility.bindWith("Entering db request from non-UI thread, tran %1 %2 ",
                            request.getTransactionId(), inProgress));
                    time = System.nanoTime();
                }
                // Spins with Thread.yield until the running request finishes; callers that leave
                // this loop together are then serialized by the lock below.
                while (transactionInProgress) {
                    Thread.yield();
                }

                synchronized (this) {
                    if (!inProgress.equals("")) {
                        LoggingManager.logInfo(StringUtility.bindWith(
                                "Finished waiting ( %1 ns) for in-progress tran %2 ", System.nanoTime() - time,
                                transactionRequest.getTransactionId()));
                    }

                    // Checked again under the lock because a waiting caller may have given up
                    // while this thread was yielding.
                    if (cancelled) {
                        return new SqlRow[0];
                    }

                    transactionInProgress = true;
                    transactionRequest = request;
                    try {
                        // Runs on the calling thread. A handler exception is wrapped in a
                        // RuntimeException, and the finally clears transactionInProgress so that
                        // waiting callers can proceed.
                        transactionResult = java2Sql.handleRequest(request);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    } finally {
                        transactionInProgress = false;
                    }
                    return getRowsFrom(transactionResult);
                }
            }
        } else {
            return new SqlRow[0];
        }
    }

    /**
     * Integer and Long values share one type code and are sent as their decimal text, so 42L
     * becomes "42".
     */
    private SqlParameter integerPrm(Integer value) {
        SqlParameter p = new SqlParameter();
        p.setType((short) 3);
        p.setStringValue(value.toString());
        return p;
    }

    private SqlParameter integerPrm(Long value) {
        SqlParameter p = new SqlParameter();
        p.setType((short) 3);
        p.setStringValue(value.toString());
        return p;
    }

    /**
     * Only checks that the handler exists.
     */
    public boolean isInitialized() {
        return java2Sql != null;
    }

    private void startTransactionProgressMonitor() {
        // Does nothing when a monitor already exists or needsMonitor is false.
        if ((transactionProgressMonitor == null) && needsMonitor()) {

            // Transactions are submitted by synchronizing on the lock and then notifying.
            // The worker thread:
            // Starts running - so it is synchronized
            // Wakes up by waiting and attempting to re-take lock after notify
            // Loops for as long as people are notifying
            // Transaction is submitted
            // Transaction completes
            // Exits the synchronized block and moves to wait again
            // If only one thread is waiting and notifying the cycle is
            //
            // Monitor Thread Execution | Other Thread Execution
            // Synchronized
            // Wait - release lock
            // Request tx1 | Synchronized
            // Reply tx 1 | Release Lock
            // Synchronized
            // Wait - release lock
            // Request tx 2 | Synchronized
            // Reply tx 2 | Release Lock

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        synchronized (JRConnection.this) {
                            try {
                                // Each loop turn waits for a submitter's notify, then runs
                                // transactionRequest while still holding the lock.
                                JRConnection.this.wait();
                                transactionResult = java2Sql.handleRequest(transactionRequest);
                            } catch (InterruptedException e1) {
                                // An interrupt from release restores the interrupt flag and ends
                                // the thread by throwing; the finally still clears the flag and
                                // wakes waiters first.
                                Thread.currentThread().interrupt();
                                throw new RuntimeException(e1);
                            } catch (Exception e) {
                                // Other failures are stored for the submitter instead of ending
                                // the thread.
                                transactionException = e;
                            } finally {
                                transactionInProgress = false;
                                // notifyAll wakes the submitter waiting in executeSqlRequest,
                                // which then reads transactionResult or transactionException.
                                JRConnection.this.notifyAll();
                            }
                        }
                    }
                }
            };

            transactionProgressMonitor = new Thread(r, "transactionProgressMonitor");
            // Daemon so that it does not keep the JVM alive.
            transactionProgressMonitor.setDaemon(true);
            transactionProgressMonitor.start();
        }
    }

    /**
     * Null gives an empty array. Codes "-1101", "30000" and "-1203" raise
     * DBConnectionClosedRunTimeException, "0" and "100" return the rows, and any other code throws
     * an Exception carrying the message and the code.
     */
    private SqlRow[] getRowsFrom(SqlMessageSqlResult result) throws Exception {
        if (result != null) {
            if (result.getCommCode().equals("-1101") || result.getCommCode().equals("30000")
                    || result.getCommCode().equals("-1203")) {

                throw new DBConnectionClosedRunTimeException(result.getCommMessage(),
                        new Exception("Server Error: " + result.getCommCode()));
            }
            if (result.getCommCode().equals("0") || result.getCommCode().equals("100")) {
                // The cast relies on success replies being SqlMessageObjectResult instances.
                SqlMessageObjectResult objectResult = (SqlMessageObjectResult) result;
                return objectResult.getRows();
            }
            throw new Exception(result.getCommMessage() + " " + Integer.parseInt(result.getCommCode()));

        }
        return new SqlRow[0];
    }

    /**
     * A null parameter carries only its type code and no value.
     */
    private SqlParameter nullPrm() {
        SqlParameter p = new SqlParameter();
        p.setType((short) 0);
        return p;
    }

    private SqlParameter stringPrm(String value) {
        SqlParameter p = new SqlParameter();
        p.setType((short) 5);
        p.setStringValue(value);
        return p;
    }

    /**
     * Timestamps pass through TimestampUtils.fixTimestamp and are sent with Timestamp.toString;
     * other Dates are formatted with SQL_STAMP_FORMAT from DateUtility's date context.
     */
    private SqlParameter timestampPrm(Date value) {
        SqlParameter p = new SqlParameter();
        p.setType((short) 8);
        if (value instanceof Timestamp) {
            p.setStringValue(TimestampUtils.fixTimestamp(value).toString());
        } else {
            p.setStringValue(DateUtility.getDateContext().get()
                    .SQL_STAMP_FORMAT.format(value));
        }
        return p;
    }

    @Override
    public void commit() throws Exception {
        // Commit and rollback are sent as bare function names with transaction id -1 and no
        // parameters.
        doTransaction("commit", -1, null);
    }

    @Override
    public void rollback() throws Exception {
        doTransaction("rollback", -1, null);
    }

    @Override
    public IServerResult executeQuery(IServerRequest serverRequest) throws Exception {
        if (!isInitialized()) {
            ModuleExceptionHandler.throwException(" JR Connection is not Initilized ");
        }
        // The enum constant name of the transaction type becomes the SQL function, for example
        // select.
        return doTransaction(serverRequest.getTransactionType().name(), serverRequest.getTransactionId(),
                serverRequest.getParams());
    }

    @Override
    public JRInterface initalize(String userId) throws Exception {
        try {
            // The handler is assigned before the login select runs, so a failing select still
            // leaves isInitialized true.
            java2Sql = new InProcessConnection(jsqlResourcePath, Java2SqlHandler.SqlHandlerType.LITE);
            doTransaction(IServerRequest.TransactionType.select.name(), 27119,
                    CollectionUtility.listWith("LS2SPR", "ignored", userId));
        } catch (Exception e) {
            LoggingManager.logError("Error in JR Initialization", e);
        }
        return this;
    }

    @Override
    public void release() {
        // Interrupting ends the monitor loop; clearing the reference lets a later contended
        // request start a new monitor.
        if (transactionProgressMonitor != null) {
            transactionProgressMonitor.interrupt();
            transactionProgressMonitor = null;
        }
        // Requires that initalize created the handler.
        java2Sql.invalidateSession();
    }
}

/*
 * Wraps the injected DataSource as a singleton, so every caller gets JDBC connections through
 * getConnection, which delegates straight to it.
 */
package com.ixmetra.module.jdbc.handler;

import jakarta.inject.Singleton;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

@Singleton
public class JDBCAdaptor {
	
	private final DataSource jdbcDataSource;
	
	public JDBCAdaptor(DataSource jdbcDataSource) {
		this.jdbcDataSource = jdbcDataSource;
	}

	public Connection getConnection() throws SQLException {
		return jdbcDataSource.getConnection();
	}

}

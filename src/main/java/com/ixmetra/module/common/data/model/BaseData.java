/*
 * Gives each model object a generated id, audit user and timestamp fields, and a lifecycle state
 * string, and keeps two name-to-type maps listing which properties can be updated and which can be
 * selected. The constructor calls the overridable initalize, which subclasses extend by calling
 * super.initalize and then registering their own properties, so the maps are filled once per
 * instance at construction.
 */
package com.ixmetra.module.common.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ixmetra.module.util.core.TimestampUtils;
import com.misys.liq.utils.uid.ObjectIdGenerator;

import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

public class BaseData{
    private String id;   
    private String createdUser;
    private Date  createdTsp;
    private String updatedUser;
    private Date updatedTsp;
    /**
     * Defaults to "TEMP", so a fresh instance reports isTemporary true and isSaved false.
     */
    private String state="TEMP";
    
    /**
     * Both maps are kept out of Jackson serialization, and their keys are property names kept in
     * sorted order.
     */
    @JsonIgnore
    private final SortedMap<String,Class> updateAttributeTypeMap = new TreeMap<String, Class>();
	
    @JsonIgnore
	private final SortedMap<String,Class> selectAttributeTypeMap = new TreeMap<String, Class>();

    public BaseData() {
    	// Subclass overrides of initalize run from here before the subclass field initializers, so
    	// overrides should only touch the inherited maps.
    	this.initalize();
	}
    
    public void initalize(){
    	this.id=generateUniqueId();
    	this.addUpdateAttributeType("id", String.class);
		this.addUpdateAttributeType("updatedTsp", Date.class);
		this.addUpdateAttributeType("updatedUser", String.class);
		this.addSelectAttributeType("createdUser", String.class);
		this.addSelectAttributeType("updatedUser", String.class);
		this.addSelectAttributeType("createdTsp", Date.class);
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}

	public Date getCreatedTsp() {
		return createdTsp;
	}

	public void setCreatedTsp(Date createdTsp) {
		// The stored Date is whatever TimestampUtils.fixTimestamp returns, so getCreatedTsp may
		// not hand back the argument as given.
		this.createdTsp = TimestampUtils.fixTimestamp(createdTsp);
	}

	public String getUpdatedUser() {
		return updatedUser;
	}

	public void setUpdatedUser(String updatedUser) {
		this.updatedUser = updatedUser;
	}

	public Date getUpdatedTsp() {
		return updatedTsp;
	}

	public void setUpdatedTsp(Date updatedTsp) {
		this.updatedTsp = TimestampUtils.fixTimestamp(updatedTsp);
	}
	

	public boolean isTemporary() {

		// Null counts as temporary, and any state other than TEMP or SAVED makes both isTemporary
		// and isSaved false.
		if (state == null || "TEMP".equalsIgnoreCase(state)) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isSaved() {

		if (state != null && "SAVED".equalsIgnoreCase(state)) {
			return true;
		} else {
			return false;
		}

	}
	
	public static String generateUniqueId(){		
		return ObjectIdGenerator.nextId();
	}
	
	
	/**
	 * Adding attribute types to the map of updatable attributes
	 */
	public final void addUpdateAttributeType(String attName, @SuppressWarnings("rawtypes") Class clazz){
		this.updateAttributeTypeMap.put(attName, clazz);
	}
	
	/**
	 * Returns the live map, so changes made by the caller alter this instance's registrations.
	 */
	public SortedMap<String, Class> getUpdateAttributeTypeMap(){
		return this.updateAttributeTypeMap;
	}

	/**
	 * Adding attribute types to the map of selectable attributes
	 */
	public final void addSelectAttributeType(String attName, @SuppressWarnings("rawtypes") Class clazz){
		this.selectAttributeTypeMap.put(attName, clazz);
	}
	
	public SortedMap<String, Class> getSelectAttributeTypeMap(){
		//select can be performed on update attributes as well.
		this.selectAttributeTypeMap.putAll(this.updateAttributeTypeMap);
		return this.selectAttributeTypeMap;
	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	
}

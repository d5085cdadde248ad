/*
 * Turns a token into a user profile and, for logout, ends the session through the module API. Each
 * token method asks BasicAuthorizationImpl for the login id, then reads the profile from
 * UserProfileCache keyed by app id, token and login id. Logout then builds a Request from that
 * profile, calls the "logout" API, and evicts the cached profile only when the parsed response
 * reports success. Failures in these methods go to ModuleExceptionHandler with code "300". A
 * separate helper rewrites timestamps from the JVM default zone into a browser zone.
 */
package com.ixmetra.module.common.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.finastra.liq.module.data.response.ResponseData;
import com.finastra.liq.module.util.core.ModuleJSONHandler;
import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.core.model.UserInfo;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.cache.UserProfileCache;
import com.ixmetra.module.util.core.ModuleAPIHandler;

import io.micronaut.context.MessageSource;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.client.exceptions.HttpClientResponseException;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;
import java.util.TimeZone;

@Singleton
public class BasicAuthenticationUtil {

  @Inject UserProfileCache userProfileCache;

  protected final MessageSource messageSource;
  MessageSource.MessageContext messageContext = MessageSource.MessageContext.DEFAULT;
  private final BasicAuthorizationImpl authorization;
  protected final ModuleAPIHandler moduleAPIHandler;
  public static final String LIQ_USER_ID = "userId";
  @Inject ModuleJSONHandler jsonHandler;
  /**
   * Used for both parsing and formatting in convertTimeZoneTo, so input must have exactly this
   * shape with a 24-hour clock; a value with a "T" separator or without seconds fails to parse and
   * is returned unchanged.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  public BasicAuthenticationUtil(
      MessageSource messageSource, ModuleAPIHandler moduleAPIHandler, BasicAuthorizationImpl authorization) {
    this.messageSource = messageSource;
    this.moduleAPIHandler = moduleAPIHandler;
    this.authorization = authorization;
  }

  /**
   * Returns null without touching the cache when the token yields no login id. An
   * HttpClientResponseException from the token check or lookup is reported as "User Id not
   * found."; any other exception is reported with the appId message.
   */
  public UserInfo getUserProfile(String token, String appId)
      throws HttpClientResponseException, Exception {
    
      UserInfo userProfile = null;
		try {
			String loginId = authorization.verifyTokenAndExtractUser(token, true);
			 LoggingManager.logInfo("loginId for token" + loginId);
			if (loginId != null) {
				userProfile = userProfileCache.getProfile(appId, token, loginId);
			}
		} catch (HttpClientResponseException responseException) {
			ModuleExceptionHandler.throwException("User Id not found.", 
            "300", responseException);
	} catch (Exception exception) {
		ModuleExceptionHandler.throwException("User Id not found for a given appId", 
      "300", exception);
	}
		
    return userProfile;
  }

  /**
   * Delegates to getUserProfile, so both names share the same verification, cache lookup and error
   * mapping.
   */
  public UserInfo validateAndFetchProfileForToken(String token, String appId)
      throws HttpClientResponseException, Exception {
    return getUserProfile(token, appId);
  }

  /**
   * Runs the same verification and cache lookup as getUserProfile and returns the cached profile;
   * no module API call is made here.
   */
  public UserInfo validateTokenAndloginToLIQ(String token, String appId)
      throws HttpClientResponseException, Exception {
    
    UserInfo userInfo = null;
		try {
			String loginId = authorization.verifyTokenAndExtractUser(token, true);
			 LoggingManager.logInfo("loginId for token" + loginId);
			if (loginId != null) {
				userInfo = userProfileCache.getProfile(appId, token, loginId);
			}
		} catch (HttpClientResponseException responseException) {
			ModuleExceptionHandler.throwException("User Id not found.", 
            "300", responseException);
	} catch (Exception exception) {
		ModuleExceptionHandler.throwException("User Id not found for a given appId", 
      "300", exception);
	}
		
    return userInfo;
  }

  /**
   * Returns the raw logout response body as a string, not the parsed ResponseData.
   */
  public String validateTokenAndlogoutFromLIQ(String token, String appId)
      throws HttpClientResponseException, Exception {
    
    UserInfo userInfo = null;
    String response = null;
    HttpResponse<JsonNode> res = null;
    Optional<String> responseBody = null;
    try {
			String loginId = authorization.verifyTokenAndExtractUser(token, true);
			 LoggingManager.logInfo("loginId for token" + loginId);
			if (loginId != null) {
				userInfo = userProfileCache.getProfile(appId, token, loginId);
			}
			// The Request carries the profile's login id and app id plus the original token, so a
			// profile must have been found by this point.
			Request request = buildBaseRequest(userInfo, token);
	       res = moduleAPIHandler.invokeAPI(request,"logout");
			LoggingManager.logInfo("Logout Completed ");
			// An empty body makes get() throw NoSuchElementException, which the generic catch
			// below reports with the appId message.
			responseBody = res.getBody(String.class);
			response = responseBody.get();
			LoggingManager.logDebug(response);
			if (response != null) {
				String responseJson = (String) jsonHandler.getValidResponseJson.apply(response);
				ResponseData responseData = (ResponseData) ModuleJSONHandler.getObjectFromJson(responseJson, ResponseData.class);
				// The cache entry for loginId is dropped only on a reported success; a failed or
				// unparsable logout leaves the profile cached, so later token calls still find it.
				if (responseData != null && responseData.getResponse() != null && responseData.getResponse().isSuccess()) {
					// remove the cache
					userProfileCache.getCache().invalidate(loginId);
				}
			}
		} catch (HttpClientResponseException responseException) {
			ModuleExceptionHandler.throwException("User Id not found.", 
            "300", responseException);
	} catch (Exception exception) {
		ModuleExceptionHandler.throwException("User Id not found for a given appId", 
      "300", exception);
	}
   
    
    return response;
  }

	/**
	 * Builds a {@link Request} object with common attributes
	 * @param userProfile
	 * @param token
	 * @return Request
	 * @throws Exception
	 */
  private Request buildBaseRequest(UserInfo userProfile,String token) throws Exception {
    // User and app id come from the profile, not from the appId argument the caller passed to the
    // logout method.
    Request request = new Request();
    
    request.setUser(userProfile.getLoginId()); 
    request.setToken(token);
    request.setAppId(userProfile.getAppId());

    return request;
  }
  
  public String convertTimeZoneTo(String timeStamp,String browserTimeZoneIDString) {
		  // Converts a timestamp in the system time zone to the browser time zone
	      String returnTimeStamp= timeStamp;
	      // Any failure, such as a badly shaped timestamp or an unknown or null zone id, is logged
	      // and the input string is returned unchanged.
	      try {
	        LocalDateTime ldt = LocalDateTime.parse(timeStamp, DateTimeFormatter.ofPattern(DATE_FORMAT));              
	    
	        TimeZone systemTimeZone = TimeZone.getDefault();
	        String systemTimeZoneIDString = systemTimeZone.getID();
	        ZoneId systemTimeZoneID = ZoneId.of(systemTimeZoneIDString);
	        LoggingManager.logInfo("System TimeZone : " + systemTimeZoneID);
	        
	        // atZone attaches the system zone without moving the clock; withZoneSameInstant below
	        // does the shift. With system zone UTC and browser zone "Asia/Kolkata", 10:00:00
	        // becomes 15:30:00 on the same day, while 20:00:00 becomes 01:30:00 on the next day.
	        ZonedDateTime systemTimeZonedDateTime = ldt.atZone(systemTimeZoneID);
	        LoggingManager.logInfo("Date (Sytem Timezone) : "+systemTimeZonedDateTime);
	        
	        ZoneId browserTimeZoneId = ZoneId.of(browserTimeZoneIDString);
	        LoggingManager.logInfo("Browser TimeZone : " + browserTimeZoneId);
	        ZonedDateTime browserDateTime = systemTimeZonedDateTime.withZoneSameInstant(browserTimeZoneId);
	        LoggingManager.logInfo("Date (Browser TimeZone) : "+browserDateTime);
	         
	        DateTimeFormatter format = DateTimeFormatter.ofPattern(DATE_FORMAT);       
	        System.out.println("\n---DateTimeFormatter---");
	        LoggingManager.logInfo("Date (System TimeZone) : "+format.format(systemTimeZonedDateTime));
	        LoggingManager.logInfo("Date (Browser TimeZone) : "+format.format(browserDateTime));
	        returnTimeStamp=format.format(browserDateTime);
	        } catch(Exception e) {
	        	LoggingManager.logError(e.getStackTrace().toString(), e);
	        }
		return returnTimeStamp;
		  
	  }
}

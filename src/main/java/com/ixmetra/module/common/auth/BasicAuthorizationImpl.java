/*
 * Checks access tokens and looks up the user behind them, using identity-provider settings
 * injected from idp.* properties. verifyTokenAndExtractUser builds a JWT validation configuration
 * and returns the user id that JWTManager extracts. getUserId POSTs an empty body to the
 * provider's /userinfo endpoint, with the token as the Authorization header. It then hands the
 * response stream to getResult, which rejects non-2xx statuses and empty bodies. Failures go to
 * ModuleExceptionHandler with codes 300 to 303.
 */
package com.ixmetra.module.common.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.module.util.log.LoggingManager;
import com.finastra.liq.oidc.jwt.DefaultIJWTValidationConfig;
import com.finastra.liq.oidc.jwt.JWTManager;
import com.finastra.liq.utils.oidc.IJWTValidationConfig;
import com.finastra.liq.utils.oidc.IJwtvalidationResult;
import com.nimbusds.jose.JOSEObjectType;

import io.micronaut.context.MessageSource;
import io.micronaut.context.annotation.Value;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.MutableHttpRequest;
import io.micronaut.http.client.DefaultHttpClientConfiguration;
import io.micronaut.http.client.HttpClientConfiguration;
import io.micronaut.http.client.exceptions.HttpClientResponseException;
import io.micronaut.http.client.netty.DefaultHttpClient;
import io.reactivex.Flowable;

import jakarta.inject.Singleton;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Optional;

@Singleton
public class BasicAuthorizationImpl{

    /**
     * idpUrl is the base for the userinfo call; validatorUrl, issuerUrl and claims are copied into
     * each JWT validation configuration.
     */
    @Value("${idp.url}")
  String idpUrl;

 
  @Value("${idp.validatorUrl}")
  String validatorUrl;

  @Value("${idp.issuerUrl}")
  String issuerUrl;

  @Value("${idp.claims}")
  String claims;

  @Value("${idp.tokenValidation}")
  String tokenValidation;

   @Value("${httptimeout.value}")
   String httpTimeOut;

  
  protected final MessageSource messageSource;
  MessageSource.MessageContext messageContext = MessageSource.MessageContext.DEFAULT;
   
  public BasicAuthorizationImpl(
      MessageSource messageSource) {
    this.messageSource = messageSource;
    
  } 
  
  /**
   * Returns a user id only when JWTManager reports a result of TRUE; a null or FALSE result is
   * logged and thrown as a plain Exception.
   */
  public String verifyTokenAndExtractUser(String token, Boolean tokenValidtionMust) throws Exception{
    IJWTValidationConfig configuration = new DefaultIJWTValidationConfig();
    
    // A TRUE argument forces validation on; a FALSE argument defers to the idp.tokenValidation
    // property.
    if (tokenValidtionMust) {
      // validate token irrespective of env property
      configuration.setJwtValidationEnabled("Y");
    }else if(tokenValidation.equals("Y")){
    	configuration.setJwtValidationEnabled("Y");
    }else{
    	configuration.setJwtValidationEnabled("N");
    }
    // User id extraction is requested in every case, so an id can be returned even when signature
    // validation is off.
    configuration.setUserIdExtract("Y");
    configuration.setValidatorURL(validatorUrl);
    configuration.setIssuerURL(issuerUrl);
    configuration.setObjectType(JOSEObjectType.JWT.getType());
    configuration.setClaims(claims);
    IJwtvalidationResult result = JWTManager.verifyToken(token, configuration);
    if (!Boolean.TRUE.equals(result.getResult())) {
    	Exception e = new Exception("Issue while parsing token");
      LoggingManager.logError("Issue while parsing token", e);
      throw e;
    }
    return result.getUserid();
  }
  
  public JsonNode getUserId(String accessToken) throws ModuleException
  {
	  URI url =null;
	  JsonNode resultData = null;
		  try {
				// A malformed base URL is logged and reported with code 301.
				url =  new URI(idpUrl+"/userinfo");

			} catch (Exception e) {
				LoggingManager.logError("Incorrect URL {}"+url, e);
				ModuleExceptionHandler.throwException("Incorrect URL {}", 
	                    "301", e);
				
			}
      DefaultHttpClient client  = null;
      try {  
        LoggingManager.logDebug(url);
        HttpClientConfiguration configuration = new DefaultHttpClientConfiguration();
		// The property is read as whole seconds, so "30" gives a 30-second read timeout; a
		// non-numeric value ends in the catch below with code 300.
		configuration.setReadTimeout(Duration.ofSeconds(Long.parseLong(httpTimeOut)));
		String body="";
        client = new DefaultHttpClient(url,configuration);
		// The token is placed in the Authorization header exactly as given, with no scheme prefix
		// added here.
		MutableHttpRequest<String> request = HttpRequest.POST(url, body).header("Authorization",accessToken);
        LoggingManager.logDebug(body);
        Flowable<HttpResponse<JsonNode>> flowable = Flowable.fromPublisher(client.exchange(request, JsonNode.class));
        HttpResponse<JsonNode> response =flowable.blockingFirst();
        Optional<JsonNode> responseBody = response.getBody(JsonNode.class);
		// getResult blocks on the same Flowable to check the status and body, and reports problems
		// with code 302 or 303.
		resultData = getResult(flowable,url);
        LoggingManager.logDebug(responseBody.get());
        return responseBody!=null?responseBody.get():null;              
      } catch(Exception e) {
        LoggingManager.logError("User Id not found.", e);
        ModuleExceptionHandler.throwException("User Id not found.", 
                "300", e);
      } finally {
      // The client is null when a failure happened before it was built, so it is closed only if it
      // exists.
      if(client != null) 
        client.close();
      }
	
	return resultData;


  }

  public JsonNode getResult(Flowable<HttpResponse<JsonNode>> flowableResponse,URI fullLIQURL) throws HttpClientResponseException, ModuleException {
		JsonNode resultDataJson = null;
		try {
			HttpResponse<JsonNode> responseData = flowableResponse.blockingFirst();
			int responseCode = responseData.getStatus().getCode();
			LoggingManager.logTrace("responseCode : {}"+responseCode);
			// Only codes 200 to 299 pass; for example, 302 or 199 is reported with code 302.
			if ((responseCode >= 300) || (responseCode < 200)) {
				ModuleExceptionHandler.throwException("Authorization of a user failed.", 
		                "302", new ModuleException("Authorization of a user failed."));

			}
			resultDataJson = responseData.body();
			if(resultDataJson != null){
				LoggingManager.logTrace("response : {}"+resultDataJson.toPrettyString());
			}
			else {
				ModuleExceptionHandler.throwException("Failed to get the response.", 
		                "303", new ModuleException("Failed to get the response."));
			}
		} catch (HttpClientResponseException responseException) {
			ModuleExceptionHandler.throwException("Authorization of a user failed.", 
	                "302", responseException);
		} catch (Exception exception) {
			ModuleExceptionHandler.throwException("Authorization of a user failed.", 
	                "302", exception );
		}

		return resultDataJson;
	}
  
  /**
   * loginId fills both userId and loginId, and authenticationDone is the string "false" rather
   * than a boolean.
   */
  private HashMap<String, Object> getRequestBodyForLogin(String loginId, String appId) {
		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("authenticationDone", "false");
		requestBody.put("userId", loginId);
		requestBody.put("appId", appId);
		requestBody.put("loginId", loginId);

		return requestBody;
	}

 
}

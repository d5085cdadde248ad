/*
 * Sends protobuf POST requests to a configured core API and returns the replies. For each call, a
 * context string picks both the target URI (getUrl) and the RequestData body (getRequestBody). A
 * ModularHttpClient is then built for that URI with a read timeout taken from configuration, the
 * request is exchanged and awaited by blocking, and the client is closed. invokeAPI turns the
 * ResponseData reply into a JsonNode wrapped in a 201 Created response.
 * invokeTemplateAdminAPIProto returns the TemplateAdminModel reply as received. Unrecognised
 * contexts fall through to a generic path built from the Request's type, class names, key and
 * value.
 */
package com.ixmetra.module.util.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.finastra.liq.module.util.core.CommonUtility;
import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.module.util.log.LoggingManager;
import com.finastra.liq.protobuf.model.request.RequestData;
import com.finastra.liq.protobuf.model.response.ResponseData;
import com.finastra.liq.protobuf.templateadmin.model.TemplateAdminModel;
import com.finastra.liq.protobuf.utilities.ProtobufUtility;

import io.micronaut.context.MessageSource;
import io.micronaut.context.annotation.Value;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.MutableHttpRequest;
import io.micronaut.http.MutableHttpResponse;
import io.micronaut.http.client.DefaultHttpClientConfiguration;
import io.micronaut.http.client.HttpClientConfiguration;
import io.micronaut.http.client.netty.DefaultHttpClient;
import io.reactivex.Flowable;

import jakarta.inject.Singleton;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.time.Duration;
import java.util.Optional;

@Singleton
public class ModuleAPIHandler {

    /**
     * Root for every context except templateAdmin; getUrl always inserts a slash after it, so a
     * trailing slash here would produce a double slash.
     */
    @Value("${coreapi.baseurl}")
    String baseurl;
    
    /**
     * Kept as text and parsed as whole seconds with Long.parseLong on each call; a non-numeric
     * value throws NumberFormatException before any request is built.
     */
    @Value("${httptimeout.value}")
    String httpTimeOut;
    
    private final DefaultHttpClient httpClient;
    protected final MessageSource messageSource;
    
    MessageSource.MessageContext messageContext = MessageSource.MessageContext.DEFAULT;
    
    public ModuleAPIHandler(DefaultHttpClient httpClient,MessageSource messageSource) {
        this.httpClient = httpClient;
        this.messageSource=messageSource;
    }
    
    /**
     * createSession passes the request's user as both userId and loginId, and the header also
     * marks authenticationDone as "false".
     */
    private RequestData getRequestBodyForSession(String userId,String loginId) {
    	 RequestData.Builder requestDataBuilder = RequestData.newBuilder();
    	 RequestData.Header.Builder headerBuilder = RequestData.Header.newBuilder();
    	
    	 headerBuilder.setUserId(userId);
    	 headerBuilder.setAuthenticationDone("false");
    	 headerBuilder.setLoginId(loginId);
    	 requestDataBuilder.setHeader(headerBuilder.build());
    	 return requestDataBuilder.build();
    }	
    
    
    /**
     * The filter is attached only when fCode equals "userId", ignoring case. getRequestBody always
     * passes "userId", so in practice the profile body always carries this filter.
     */
    private RequestData getRequestBodyForUserProfile(String userId,String appId,String fCode) {
   	 RequestData.Builder requestDataBuilder = RequestData.newBuilder();
   	 RequestData.Header.Builder headerBuilder = RequestData.Header.newBuilder();
   	 RequestData.Header.Filter.Builder filterBuilder = RequestData.Header.Filter.newBuilder();
   	 
   	 headerBuilder.setUserId(userId);
   	 headerBuilder.setAppId(appId);
   	 headerBuilder.setAuthenticationDone("false");
   	 if ("userId".equalsIgnoreCase(fCode)) {
   		 filterBuilder.setFilterCode(fCode);
   		 headerBuilder.setFilter(filterBuilder.build());
   	 }

   	 requestDataBuilder.setHeader(headerBuilder.build());
   	 return requestDataBuilder.build();
   }	

    /**
     * Each named context appends a fixed path to baseurl after a slash, so heartbeat with baseurl
     * B gives "B/updateHeartBeatOfUser/".
     */
    private URI getUrl(Request clientRequest,String context) throws UnsupportedEncodingException, ModuleException {

    	URI uri= null;
    	String partURL = null;
    	try {
    		switch(context) {

    		case "heartbeat" :  
    			partURL="updateHeartBeatOfUser/";
    			uri =new URI(baseurl+"/"+partURL);
    			break;
    		case "createSession" : 
    			partURL="createSessionForUserId/";
    			uri =new URI(baseurl+"/"+partURL);
    			break;
    		case "userProfile" : 
    			partURL="queryData/User/UserProfile/id";
    			// The user id is upper-cased and appended as the last path segment, so user "abc"
    			// ends in ".../UserProfile/id/ABC".
    			uri =new URI(baseurl+"/"+partURL+"/"+clientRequest.getUser().toUpperCase());
    			break;
    		case "logout" : 
    			partURL="userLogoutfromLIQ";
    			uri =new URI(baseurl+"/"+partURL);
    			break;
    		case "login" : 
    			partURL="userLoginintoLIQ";
    			uri =new URI(baseurl+"/"+partURL);
    			break;
    		case "checkMultipleUserLoginintoLIQ" :
    			partURL="checkMultipleUserLoginintoLIQ";
    			uri =new URI(baseurl+"/"+partURL);
    			break;
    		case "templateAdmin" : 
    			// templateAdmin ignores baseurl and builds templateurl/tenantId/targetId.
    			// String.concat throws NullPointerException if any of these parts is null.
    			uri =new URI(templateAdminURL(clientRequest.getTemplateurl(),clientRequest.getTenantId(),clientRequest.getTargetId()));
    			break;
    		default:
    			String value = clientRequest.getValue();
    			// Only value is encoded. A null value becomes the literal segment "null" through
    			// string concatenation. The other segments go in unencoded, so characters that are
    			// illegal in a URI raise URISyntaxException there.
    			String encodedValue = (value!=null) ? CommonUtility.encode(value) : null;
    			uri =new URI(baseurl+"/"+clientRequest.getType()+"/"+clientRequest.getDataClassName()+
    			"/"+clientRequest.getOwnerClassname()+"/"+
    			clientRequest.getKey()+"/"+encodedValue);
    		}
    	}
    	 catch (UnsupportedEncodingException ex) {
    		// Rethrown as is, so an encoding failure reaches the caller directly instead of going
    		// through the generic branch below.
    		throw ex;
    	} catch (Exception ex) {
    	
    		// Every other failure, such as URISyntaxException or a NullPointerException from a
    		// missing user or template part, is reported through ModuleExceptionHandler with code
    		// "301".
    		ModuleExceptionHandler.throwException("Incorrect URL {}",
					"301", ex);
    	} 
    	
        return  uri;
    }
    
    /**
     * The four login-style contexts share one body. Every other context parses the request's JSON
     * body into a RequestData through ProtobufUtility.
     */
    private RequestData getRequestBody(Request clientRequest,String context) throws JsonProcessingException {
    	RequestData requestData=null;
    	switch(context) {
    	case "heartbeat" :  
    		// getRequestBodyForLogin puts the request's user in the header as both userId and
    		// loginId.
    		requestData=getRequestBodyForLogin(clientRequest.getUser(),clientRequest.getAppId());
    		break;
    	case "createSession" : 
    		requestData=getRequestBodyForSession(clientRequest.getUser(),clientRequest.getUser());
    		break;
    	case "userProfile" : 
    		// The user id is upper-cased here to match the path segment that getUrl builds for
    		// userProfile.
    		requestData=getRequestBodyForUserProfile(clientRequest.getUser().toUpperCase(),clientRequest.getAppId(),"userId");
    		break;
    	case "logout" : 
    		requestData=getRequestBodyForLogin(clientRequest.getUser(),clientRequest.getAppId());
    		break;
    	case "login" :
    		requestData=getRequestBodyForLogin(clientRequest.getUser(),clientRequest.getAppId());
    	    break;
    	case "checkMultipleUserLoginintoLIQ" :
    		requestData=getRequestBodyForLogin(clientRequest.getUser(),clientRequest.getAppId());
    		break;
    	default:
    		String body = clientRequest.getBody();
			requestData =(RequestData)ProtobufUtility.getObjectFromJson(body,RequestData.newBuilder());
    	}
    	return requestData;
    }
    
    private String templateAdminURL(String templateurl,String tenentId,String templateId) {
    	return  templateurl.concat("/").concat(tenentId).concat("/").concat(templateId);
    }
    
    public HttpResponse <TemplateAdminModel> invokeTemplateAdminAPIProto(Request clientRequest,String context) throws IOException, InterruptedException {
		// Each call builds its own configuration and client and closes the client in finally, so
		// calls share no connection state.
		HttpClientConfiguration configuration= new DefaultHttpClientConfiguration();
		configuration.setReadTimeout(Duration.ofSeconds(Long.parseLong(httpTimeOut))); 
			
		ModularHttpClient client = null;
		Optional<TemplateAdminModel> responseBody = null;
		HttpResponse <TemplateAdminModel> response =null;
		MutableHttpRequest<RequestData> request;
		URI uri =null;
		try {
			
			uri=getUrl(clientRequest,context);
			RequestData requestData=getRequestBody(clientRequest,context);
			
			LoggingManager.logDebug(uri);
			LoggingManager.logDebug(requestData);
			
			client = new ModularHttpClient(uri.toURL(),configuration);
			
			request = HttpRequest.POST(uri,
					requestData)
					.header("Authorization", clientRequest.getToken())
					.header("Accept", "*/*")
					.header("Content-Type", "application/x-protobuf");
			
			Flowable<HttpResponse<TemplateAdminModel>> flowable =
					 Flowable.fromPublisher(client.exchange(request, TemplateAdminModel.class));
			// Blocks the calling thread until the first response arrives or the read timeout runs
			// out.
			response = flowable.blockingFirst();
			responseBody = response.getBody(TemplateAdminModel.class);
			
			// If the body is empty, get throws NoSuchElementException. The catch then returns the
			// response that was already received. A failure before the exchange completes returns
			// null instead.
			LoggingManager.logDebug(responseBody.get());
			
		} catch (Exception e) {
			LoggingManager.logError(e.getMessage(), e);
			e.printStackTrace();
			return response;
		}
		finally {
			if(client!=null)
			client.close();
		}
		return response;
	}
    
 /**
  * Same flow as invokeTemplateAdminAPIProto, but it also raises the maximum content length to
  * 104857600 bytes (100 MiB). Only ModuleException is caught here, and it yields a null result.
  * Any other exception propagates to the caller after the finally block closes the client.
  */
 public HttpResponse<JsonNode> invokeAPI(Request clientRequest,String context) throws IOException, InterruptedException {
		
		HttpClientConfiguration configuration= new DefaultHttpClientConfiguration();
		configuration.setReadTimeout(Duration.ofSeconds(Long.parseLong(httpTimeOut))); 
		configuration.setMaxContentLength(104857600);
			
		ModularHttpClient client = null;
		Optional<ResponseData> responseBody = null;
		Flowable<HttpResponse<ResponseData>> flowable =null;
		HttpResponse <ResponseData> response =null;
		MutableHttpRequest<RequestData> request = null;
		MutableHttpResponse errorResponse = null;
		URI uri =null;
		
		try {
			uri=getUrl(clientRequest,context);
			RequestData requestData=getRequestBody(clientRequest,context);
			
			LoggingManager.logDebug(uri);
			LoggingManager.logDebug(requestData.toString());
			
			client = new ModularHttpClient(uri.toURL(),configuration);
			
			
			
			request = HttpRequest.POST(uri,
					requestData)
					.header("Authorization", clientRequest.getToken())
					.header("Accept", "*/*")
					.header("Content-Type", "application/x-protobuf");
					
					// The B3 tracing header is added only when TracingUtils yields a value for the
					// current context.
					if(TracingUtils.extractB3Value()!=null) {
						request.header("B3", TracingUtils.extractB3Value());
					}
					
			
			flowable = Flowable.fromPublisher(client.exchange(request, ResponseData.class));
			response = flowable.blockingFirst();
			responseBody = response.getBody(ResponseData.class);
			
			
			LoggingManager.logDebug(responseBody.get().toString());
			
				// The reply goes from protobuf to JSON text and then to a JsonNode, and is wrapped
				// as a Created response regardless of the upstream status.
				return HttpResponse.created(getJsonNodeFromJsonString(ProtobufUtility.getJsonFromObject(responseBody.get())));
			
			
		} catch (ModuleException e) {
			LoggingManager.logError(e.getMessage(), e);
			e.printStackTrace();
			return errorResponse;
		}
		finally {
			if(client!=null)
			client.close();
		}
	}
 
	
     /*
      * Method to conver Json String to Json object
      */
     public JsonNode getJsonNodeFromJsonString(String json) {
 		// Parse failures are logged and null is returned instead of throwing, so callers must
 		// check for null.
 		ObjectMapper mapper = new ObjectMapper();
 		try {
 			return mapper.readValue(json, JsonNode.class);
 		} catch (JsonMappingException e) {
 			LoggingManager.logError(e.getMessage(), e);
 		} catch (JsonProcessingException e) {
 			LoggingManager.logError(e.getMessage(), e);
 		}
 		return null;
 	}
     
  /**
   * The single id fills both userId and loginId. Unlike the session and profile bodies,
   * authenticationDone is not set here.
   */
  private RequestData getRequestBodyForLogin(String loginId, String appId) {
 	 RequestData.Builder requestDataBuilder = RequestData.newBuilder();
 	 RequestData.Header.Builder headerBuilder = RequestData.Header.newBuilder();
 	
 	 headerBuilder.setUserId(loginId);
 	 headerBuilder.setLoginId(loginId);
 	 requestDataBuilder.setHeader(headerBuilder.build());
 	 return requestDataBuilder.build();
 }	
 
 /**
  * Changes and returns the same Request instance. The values set here feed the default branch of
  * getUrl as path segments, in this order.
  */
 public Request getRequest(Request request,String type,String dataClassName,String ownerClassName,String key,String value) {
 	request.setType(type);
 	request.setDataClassName(dataClassName);
 	request.setOwnerClassname(ownerClassName);
 	request.setKey(key);
 	request.setValue(value);
 	return request;
 }
 
 
 
 
 
}

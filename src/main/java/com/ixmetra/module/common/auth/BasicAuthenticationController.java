/*
 * Serves two protobuf POST endpoints under /authenticate that turn the Authorization header token
 * into a user profile message for the app id in the path. Each request verifies the token to get a
 * login id, fetches that user's profile from the injected cache, writes it as JSON and parses the
 * JSON into the protobuf UserInfo type. HTTP client response failures produce a message carrying
 * an error text. Other failures, or a null login id, are logged and produce a null response.
 */
package com.ixmetra.module.common.auth;

import com.finastra.liq.module.util.core.ModuleJSONHandler;
import com.finastra.liq.module.util.core.model.UserInfo;
import com.finastra.liq.module.util.log.LoggingManager;
import com.finastra.liq.protobuf.model.request.RequestData;
import com.finastra.liq.protobuf.utilities.ProtobufUtility;
import com.ixmetra.module.common.cache.UserProfileCache;
import com.ixmetra.module.util.core.ModuleAPIHandler;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Header;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.client.exceptions.HttpClientResponseException;
import io.micronaut.scheduling.TaskExecutors;
import io.micronaut.scheduling.annotation.ExecuteOn;

import jakarta.inject.Inject;

/**
 * Handler methods run on the IO executor, which suits the blocking token verification and profile
 * lookup they perform.
 */
@ExecuteOn(TaskExecutors.IO)
@Controller("/authenticate")
public class BasicAuthenticationController {

	/**
	 * Field injection happens after the constructor returns, so this cache is still null inside
	 * the constructor and must not be used there.
	 */
	@Inject
	UserProfileCache userProfileCache;

	protected final BasicAuthenticationUtil authorizeUser;

	protected final BasicAuthorizationImpl authorization;

	protected final ModuleAPIHandler moduleAPIHandler;

	/**
	 * Creates the controller with its authentication helpers.
	 *
	 * @param authorizeUser    authentication utility
	 * @param authorization    token verifier
	 * @param moduleAPIHandler module API handler
	 */
	public BasicAuthenticationController(BasicAuthenticationUtil authorizeUser, BasicAuthorizationImpl authorization,
			ModuleAPIHandler moduleAPIHandler) {
		this.authorizeUser = authorizeUser;
		this.authorization = authorization;
		this.moduleAPIHandler = moduleAPIHandler;
	}

	/**
	 * Authenticate user.
	 * 
	 * @param body        AccessToken request
	 * @param accessToken token to get userInfo
	 * 
	 * @return UserInfo
	 */
	@Post(value = "/{appId}", consumes = "application/x-protobuf", produces = "application/x-protobuf")
	public com.finastra.liq.protobuf.model.userinfo.UserInfo authenticateUser(@Body RequestData body,
			@Header("Authorization") String accessToken, @PathVariable("appId") String appId) throws Exception {
		String loginId = null;
		UserInfo userProfile = null;
		com.finastra.liq.protobuf.model.userinfo.UserInfo userInfoProto = null;
		String userInfoJson = null;
		try {

			// The verifier returns the login id. A null result skips the profile steps, and the
			// method returns null.
			loginId = authorization.verifyTokenAndExtractUser(accessToken, true);
			LoggingManager.logInfo("loginId for token" + loginId);

			if (loginId != null) {
				// The lookup is keyed by the path app id, the raw token and the verified login id
				// together.
				userProfile = userProfileCache.getProfile(appId, accessToken, loginId);

				// The conversion is a JSON round trip: the profile model is serialized and then
				// parsed into a new protobuf builder, so field names must line up between the two
				// models.
				userInfoJson = ModuleJSONHandler.getJsonFromObject(userProfile);
				userInfoProto = (com.finastra.liq.protobuf.model.userinfo.UserInfo) ProtobufUtility.getObjectFromJson(
						userInfoJson, com.finastra.liq.protobuf.model.userinfo.UserInfo.newBuilder());
			}

		} catch (HttpClientResponseException responseException) {
			LoggingManager.logError("Token is unauthorized. Message from OIDC : ", responseException);
			// A message that was already built is kept and gets the error text added. Otherwise a
			// new, empty message carries only the error.
			com.finastra.liq.protobuf.model.userinfo.UserInfo.Builder userInfoBuilder = userInfoProto != null
					? userInfoProto.toBuilder()
					: com.finastra.liq.protobuf.model.userinfo.UserInfo.newBuilder();
			userInfoBuilder.setErrorMessage("Token is unauthorized. Message from OIDC : " + responseException.getMessage());
			userInfoProto = userInfoBuilder.build();
			
		} catch (Exception ex) {
			// Only logging happens here, so the caller receives whatever message was built before
			// the failure, or null.
			LoggingManager.logError("An error occurred while trying to retrieve user info! ", ex);
		}

		return userInfoProto;
	}

	/**
	 * Get user profile.
	 * 
	 * @param body        AccessToken request
	 * @param accessToken token to get userInfo
	 * 
	 * @return UserInfo
	 */
	@Post(value = "/getuserprofile/{appId}", consumes = "application/x-protobuf", produces = "application/x-protobuf")
	public com.finastra.liq.protobuf.model.userinfo.UserInfo getuserprofile(@Body RequestData body,
			@Header("Authorization") String accessToken, @PathVariable("appId") String appId) throws Exception {
		String loginId = null;
		UserInfo userProfile = null;

		com.finastra.liq.protobuf.model.userinfo.UserInfo userInfoProto = null;
		String userInfoJson = null;
		try {

			// Follows the same steps and error handling as authenticateUser, so a change to one
			// usually belongs in both.
			loginId = authorization.verifyTokenAndExtractUser(accessToken, true);

			LoggingManager.logInfo("loginId for token" + loginId);
			if (loginId != null) {
				userProfile = userProfileCache.getProfile(appId, accessToken, loginId);
				userInfoJson = ModuleJSONHandler.getJsonFromObject(userProfile);
				userInfoProto = (com.finastra.liq.protobuf.model.userinfo.UserInfo) ProtobufUtility.getObjectFromJson(
						userInfoJson, com.finastra.liq.protobuf.model.userinfo.UserInfo.newBuilder());
			}

		} catch (HttpClientResponseException responseException) {
			LoggingManager.logError("Token is unauthorized. Message from OIDC : ", responseException);
			com.finastra.liq.protobuf.model.userinfo.UserInfo.Builder userInfoBuilder = userInfoProto != null
					? userInfoProto.toBuilder()
					: com.finastra.liq.protobuf.model.userinfo.UserInfo.newBuilder();
			userInfoBuilder.setErrorMessage("Token is unauthorized. Message from OIDC : " + responseException.getMessage());
			userInfoProto = userInfoBuilder.build();
		} catch (Exception ex) {
			LoggingManager.logError("An error occurred while trying to retrieve user info! ", ex);
		}

		// Null when no login id was extracted or a non-HTTP failure happened before the conversion
		// finished.
		return userInfoProto;
	}
}

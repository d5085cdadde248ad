/*
 * HTTP client built directly rather than injected, pointing a Netty DefaultHttpClient at one fixed
 * URL with its own codec registry for protobuf, JSON and streamed JSON. SyncOperationWorker opens
 * one per request inside try-with-resources.
 */
package com.ixmetra.module.util.core;

import com.google.protobuf.ExtensionRegistry;

import io.micronaut.core.annotation.AnnotationMetadataResolver;
import io.micronaut.core.io.ResourceResolver;
import io.micronaut.http.client.HttpClientConfiguration;
import io.micronaut.http.client.LoadBalancer;
import io.micronaut.http.client.netty.DefaultHttpClient;
import io.micronaut.http.client.netty.ssl.NettyClientSslBuilder;
import io.micronaut.http.codec.MediaTypeCodecRegistry;
import io.micronaut.http.filter.HttpClientFilter;
import io.micronaut.jackson.databind.JacksonDatabindMapper;
import io.micronaut.json.JsonMapper;
import io.micronaut.json.codec.JsonMediaTypeCodec;
import io.micronaut.json.codec.JsonStreamMediaTypeCodec;
import io.micronaut.protobuf.codec.ProtobufferCodec;
import io.micronaut.runtime.ApplicationConfiguration;
import io.netty.channel.MultithreadEventLoopGroup;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.URL;
import java.util.Collections;

public class ModularHttpClient extends DefaultHttpClient {

	public ModularHttpClient(URL url, HttpClientConfiguration configuration) { 
		// A null URL gives a null load balancer. The other arguments supply a null name, a default
		// thread factory, an SSL builder over a new ResourceResolver, the default annotation
		// metadata resolver, an empty list and no filters.
		super(url == null ? null : LoadBalancer.fixed(url), configuration,
				null, new DefaultThreadFactory(MultithreadEventLoopGroup.class),
				new NettyClientSslBuilder(new ResourceResolver()), 
				createCustomMediaTypeRegistry(), AnnotationMetadataResolver.DEFAULT,
				      Collections.emptyList(), new HttpClientFilter[0]);
	}

	/**
	 * Both JSON codecs share one Jackson mapper and a freshly constructed
	 * ApplicationConfiguration.
	 */
	private static MediaTypeCodecRegistry createCustomMediaTypeRegistry() {
		JsonMapper mapper = new JacksonDatabindMapper();
		ApplicationConfiguration configuration= new ApplicationConfiguration();
		MediaTypeCodecRegistry codecRegistry = MediaTypeCodecRegistry.of(
			    new ProtobufferCodec(ExtensionRegistry.newInstance()),
			    new JsonMediaTypeCodec(mapper, configuration, null),
			    new JsonStreamMediaTypeCodec(mapper, configuration, null)
			);
		return codecRegistry;
	}
	
	

}

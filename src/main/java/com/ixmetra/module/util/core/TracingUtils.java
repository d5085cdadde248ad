/*
 * Builds a B3 trace value from the span on the current Micronaut server request, adding a fresh
 * random span id; any failure is logged and gives null.
 */
package com.ixmetra.module.util.core;

import brave.Span;
import brave.internal.Platform;
import brave.internal.codec.HexCodec;

import com.finastra.liq.module.util.log.LoggingManager;

import io.micronaut.http.HttpRequest;
import io.micronaut.http.context.ServerRequestContext;
import io.micronaut.tracing.instrument.http.TraceRequestAttributes;

public class TracingUtils {
	
	public static String generateNextSpan() {
		long nextId = Platform.get().randomLong();
	    return HexCodec.toLowerHex(nextId);
	}
	
	/**
	* Extract B3Value
	* @return String extracted B3Value
	*/
	public static String extractB3Value() {
		String b3Value = null;
		try {
			HttpRequest<Object> spanRequest = ServerRequestContext.currentRequest().get();
			Object spanObject = spanRequest.getAttribute(TraceRequestAttributes.CURRENT_SPAN).get();
			if(!(spanObject instanceof Span)) {
				return null;
			}
			Span span = (Span) spanObject;
			// Gives traceId-newSpanId-flag, with flag 1 when sampled and 0 otherwise, followed by
			// -parentSpanId when the span has an id; a null sampled decision throws and ends in
			// the catch.
			b3Value = span.context().traceIdString() + "-" + generateNextSpan()
					 + "-" + (span.context().sampled().booleanValue()?"1":"0") 
					 + (span.context().spanIdString()!=null?"-"+span.context().spanIdString():"");
		} catch (Exception e) {
			LoggingManager.logError("Error in extractB3Value", e);
		}
		return b3Value;
	}

}

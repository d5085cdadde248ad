/*
 * Exposes GET /test/save. The endpoint borrows the handler registered under "SME" from
 * DataHandlerFactory, runs select with a fixed numeric id and a one-element argument list,
 * releases the handler and prints the result.
 */
package com.ixmetra.module.common.controller;

import com.ixmetra.module.common.data.handler.IDataHandler;
import com.ixmetra.module.common.factory.DataHandlerFactory;

import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Get;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;

@Controller("/test")
public class TestController {

    @Inject
    DataHandlerFactory dataHandlerFactory;

    @Get(value = "/save", consumes = "application/json")
    public String search() throws Exception {
        try {
            IDataHandler dataHandler = dataHandlerFactory.getDataHandler("SME");
            List<Object> list = new ArrayList<>();
            list.add("57fc3b819d9c24850e97a81");
            list = dataHandler.select(110010, list);
            // The handler is released under the same key it was obtained with, and only when
            // select returns normally.
            DataHandlerFactory.releaseDataHandler("SME", dataHandler);
            System.out.println(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is always empty; results go to standard output and errors to standard error.
        return "";
    }
}

package com.lorrenia.stubserver.api;

import java.util.Arrays;
import java.util.List;

/**
 * The registry of the HTTP API stand-in's endpoint groups (see ApiStubServer). Each area writes its
 * endpoints in its own XxxRoutes.java beside this file and adds one line here.
 */
public final class ApiRoutes {
    private ApiRoutes() {
    }

    public static List<ApiStubServer.Routes> all() {
        return Arrays.asList(
                new UserRoutes(),
                new VoicexRoutes()
        );
    }
}

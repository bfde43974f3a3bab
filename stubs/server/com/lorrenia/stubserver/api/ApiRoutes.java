package com.lorrenia.stubserver.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of the HTTP API stand-in's endpoint groups (see ApiStubServer). Each area writes its
 * endpoints in its own XxxRoutes.java beside this file and adds one line here, under its own comment
 * (so that the parts' lines never touch).
 */
public final class ApiRoutes {
    private ApiRoutes() {
    }

    public static List<ApiStubServer.Routes> all() {
        List<ApiStubServer.Routes> routes = new ArrayList<>();
        // http (start, login, profile, logout, gateway address)
        routes.add(new UserRoutes());
        routes.add(new KtvRoutes());
        routes.add(new PurchaseRoutes());
        routes.add(new SongRoutes());
        routes.add(new HorseRoutes());

        // chat
        routes.add(new GreetingRoutes());

        // club
        routes.add(new ClubRoutes());

        // gateway
        routes.add(new LiveRoutes());

        // party

        // voicex
        routes.add(new VoicexRoutes());

        // voice

        // sing
        routes.add(new SingRoutes());

        // core
        routes.add(new CoreRoutes());
        routes.add(new ChatRoutes());
        routes.add(new TweetRoutes());

        // more

        return routes;
    }
}

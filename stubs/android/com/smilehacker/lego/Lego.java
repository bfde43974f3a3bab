// Stand-in for the Lego RecyclerView helper (com.smilehacker.lego): the global factory registry.
package com.smilehacker.lego;

import java.util.ArrayList;
import java.util.List;

public final class Lego {
    private static final List<ILegoFactory> FACTORIES = new ArrayList<>();

    private Lego() {
    }

    public static synchronized void addFactory(Class<? extends ILegoFactory> factoryClass) {
        for (ILegoFactory f : FACTORIES) {
            if (f.getClass() == factoryClass) return;
        }
        try {
            FACTORIES.add(factoryClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static synchronized Class<?> modelClassOf(Class<?> componentClass) {
        if (FACTORIES.isEmpty()) addFactory(com.smilehacker.lego.factory.LegoFactory.class);
        for (Class<?> c = componentClass; c != null && c != LegoComponent.class; c = c.getSuperclass()) {
            for (ILegoFactory f : FACTORIES) {
                String name = f.modelClassOf(c.getName());
                if (name == null) continue;
                try {
                    return Class.forName(name, false, componentClass.getClassLoader());
                } catch (ClassNotFoundException ignored) {
                    // the component's model is not in this build
                }
            }
        }
        return null;
    }
}

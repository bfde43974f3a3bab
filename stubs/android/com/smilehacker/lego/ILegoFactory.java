// Stand-in for the Lego RecyclerView helper (com.smilehacker.lego): a factory names the model class
// of the components that are declared without type arguments.
package com.smilehacker.lego;

public interface ILegoFactory {
    /** The model class name bound by the component class of that name, or null when unknown. */
    String modelClassOf(String componentClassName);
}

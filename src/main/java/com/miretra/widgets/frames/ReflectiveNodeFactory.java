package com.miretra.widgets.frames;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.jdom.Element;

import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.views.ViewNode;

/**
 * Makes layout nodes from elements. Views are made reflectively: the class named by the element's
 * "class" attribute is built with the constructor taking the given argument types, from the
 * current arguments. Frames are containers when their element has children and names no view
 * class (a view's children are its settings), else managed leaves.
 */
public class ReflectiveNodeFactory implements TabHost {

    /**
     * Held as given, not copied, and passed to every view constructor; types and arguments must
     * match in count and order.
     */
    protected final Class[] types;
    protected final Object[] arguments;

    public ReflectiveNodeFactory(Class[] types, Object[] arguments) {
        this.types = types;
        this.arguments = arguments;
    }

    public ViewNode create(Element v) throws NodeException {
        String className = v.getAttributeValue("class");
        if (className == null) {
            throw new NodeException("View element '" + v.getName() + "' has no class attribute");
        }
        try {
            // Only a public constructor with exactly these parameter types is found.
            Constructor<?> c = Class.forName(className).getConstructor(types);
            return (ViewNode) c.newInstance(arguments);
        } catch (InvocationTargetException e) {
            throw new NodeException(e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new NodeException(e);
        }
    }

    public FrameNode create(Element region, FrameContainer parent) throws NodeException {
        // A class attribute always gives a leaf, so <frame class="X"><setting/></frame> is a view
        // with settings; only childless or classless decides otherwise.
        return region.getChildren().isEmpty() || region.getAttributeValue("class") != null
                ? new ManagedFrame(region, parent) : new FrameContainer(region, parent);
    }
}

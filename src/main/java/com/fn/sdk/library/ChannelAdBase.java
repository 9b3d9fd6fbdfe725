/*
 * Base for channel ad loaders. It holds the reporter that receives load errors, offers reflection
 * helpers that reach SDK classes by their fully qualified name at run time, and declares self so
 * that fluent methods can return the concrete subtype T.
 */
package com.fn.sdk.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class ChannelAdBase<T> {
    public AdLoadStrategy reporter;

    public void setReporter(AdLoadStrategy reporter){
        this.reporter = reporter;
    }

    public Method findMethod(String className,String method,Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        // getMethod finds only public methods, including inherited ones; a missing class or method
        // surfaces as the checked exceptions declared above.
        Method theMethod = Class.forName(className).getMethod(method,parameterTypes);
        theMethod.setAccessible(true);
        return theMethod;
    }

    public Constructor<?> findConstructor(String className,Class<?>... parameterTypes) throws  NoSuchMethodException, ClassNotFoundException {
        // getConstructor matches only a public constructor with exactly these parameter types;
        // with none given, it is the no-arg constructor.
        return Class.forName(className).getConstructor(parameterTypes);
    }

    public abstract T self();
}

package com.lorvevia.ergedd;

import com.bumptech.glide.request.target.ViewTarget;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric as Android starts an app: the manifest's content providers are installed before
 * the Application's onCreate (Robolectric leaves them out unless asked), Retrofit answers on
 * the main thread, and Glide's tag id, which the Application sets once a process, is unset again
 * before each test, as each test is a new process while the tests share static state.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        // Retrofit tells Android by the VM's name; told so, it hands the app's callbacks to the
        // main thread, as on a phone, instead of to OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Class<?> viewTarget = sandbox.bootstrappedClass(ViewTarget.class);
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field field = viewTarget.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

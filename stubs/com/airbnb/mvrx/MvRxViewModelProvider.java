// Stand-in for MvRx's MvRxViewModelProvider (com.airbnb.mvrx): MvRx 0.5.0, the served
// support-library build, lacks ActivityViewModelContext. get() returns the activity's view model
// under key, making it the first time: its initial state from the state class's constructor that
// takes the context's argument (when there is one), else from the no-argument constructor (a data
// class whose properties all have defaults has one), and the view model from its constructor that
// takes the state.
package com.airbnb.mvrx;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

public final class MvRxViewModelProvider {

    private MvRxViewModelProvider() {
    }

    @SuppressWarnings("unchecked")
    public static <VM extends BaseMvRxViewModel<S>, S extends MvRxState> VM get(
            Class<? extends VM> viewModelClass, Class<? extends S> stateClass,
            ActivityViewModelContext viewModelContext, String key) {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                try {
                    S state = initialState(stateClass, viewModelContext.getArgs());
                    return (T) viewModelClass.getConstructor(stateClass).newInstance(state);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Can't make " + viewModelClass.getName(), e);
                }
            }
        };
        return new ViewModelProvider(viewModelContext.getActivity(), factory).get(key, (Class<VM>) viewModelClass);
    }

    @SuppressWarnings("unchecked")
    private static <S> S initialState(Class<? extends S> stateClass, Object args) throws ReflectiveOperationException {
        if (args != null) {
            for (Constructor<?> constructor : stateClass.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                if (parameters.length == 1 && parameters[0].isInstance(args)) {
                    return (S) constructor.newInstance(args);
                }
            }
        }
        return stateClass.getConstructor().newInstance();
    }
}

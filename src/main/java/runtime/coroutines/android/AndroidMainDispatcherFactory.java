package runtime.coroutines.android;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * The main-dispatcher factory that unnamed.ServiceProviders lists: it hands every call on to
 * kotlinx-coroutines-android's own factory (the main looper's dispatcher). Java, because that
 * factory is Kotlin-internal.
 */
public final class AndroidMainDispatcherFactory implements MainDispatcherFactory {
    private final MainDispatcherFactory delegate = new kotlinx.coroutines.android.AndroidDispatcherFactory();

    @Override
    public int getLoadPriority() {
        return delegate.getLoadPriority();
    }

    @Override
    public MainCoroutineDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories) {
        return delegate.createDispatcher(allFactories);
    }

    @Override
    public String hintOnError() {
        return delegate.hintOnError();
    }
}

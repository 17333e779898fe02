/*
 * Supplies one-element iterators of kotlinx coroutines providers: an Android main dispatcher
 * factory and an Android exception pre-handler.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Fixed provider lists; any failure while creating them is reported as a ServiceConfigurationError.
public final class ServiceProviders {

  /**
   * Each call creates a new instance and list, so separate calls never share an iterator.
   */
  public static Iterator mainDispatcherFactories() {
    try {
      return Arrays.asList(new MainDispatcherFactory[]{
        new AndroidDispatcherFactory()}).iterator();
    } catch (Throwable e) {
      // The caught Throwable is kept as the cause, so the underlying failure stays in the stack
      // trace.
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }

  public static Iterator exceptionHandlers() {
    try {
      return Arrays.asList(new CoroutineExceptionHandler[]{
        new AndroidExceptionPreHandler()}).iterator();
    } catch (Throwable e) {
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }

}

package oracle.ide.quickdiff;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  The quickdiff reference providers, by id.  It holds the file on disk
 *  provider from the start; extensions register their own.
 */
public final class QuickDiffReferenceRegistry {
  private static final Map<String, QuickDiffReferenceProvider> _providers =
    new ConcurrentHashMap<String, QuickDiffReferenceProvider>();

  static {
    register(new FileOnDiskReferenceProvider());
  }

  private QuickDiffReferenceRegistry() {
  }

  public static void register(QuickDiffReferenceProvider provider) {
    _providers.put(provider.getID(), provider);
  }

  public static Set<String> keySet() {
    return Collections.unmodifiableSet(_providers.keySet());
  }

  public static QuickDiffReferenceProvider lookup(String id) {
    return _providers.get(id);
  }
}

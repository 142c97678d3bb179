package oracle.ide.quickdiff;

import java.util.Observable;

import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditorGutter;
import oracle.javatools.editor.EditorProperties;

//--------------------------------------------------------------------------
//  ------------------------- QuickDiff Manager --------------------------
//--------------------------------------------------------------------------

/**
 *  Holds the quickdiff command ids and the observable for the selected
 *  quickdiff reference provider.
 */
final class QuickDiffManager {
  /**
   *  The name of the command.
   */
  private static final String ENABLE_QUICKDIFF_CMD =
    "QuickDiff.EnableQuickDiff";

  /**
   *  The commandId used to manage the action.  The find method just finds an
   *  old ID if there is one registered.  If not, then it is created.
   */
  static final int ENABLE_QUICKDIFF_CMD_ID =
    Ide.findOrCreateCmdID(ENABLE_QUICKDIFF_CMD);

  /**
   *  The name of the command.
   */
  private static final String DISABLE_QUICKDIFF_CMD =
    "QuickDiff.DisableQuickDiff";

  /**
   *  The commandId used to manage the action.  The find method just finds an
   *  old ID if there is one registered.  If not, then it is created.
   */
  static final int DISABLE_QUICKDIFF_CMD_ID =
    Ide.findOrCreateCmdID(DISABLE_QUICKDIFF_CMD);


  /**
   *  The name of the command.
   */
  private static final String TURNOFF_QUICKDIFF_CMD =
    "QuickDiff.TurnOffQuickDiff";

  /**
   *  The commandId used to manage the action.  The find method just finds an
   *  old ID if there is one registered.  If not, then it is created.
   */
  static final int TURNOFF_QUICKDIFF_CMD_ID =
    Ide.findOrCreateCmdID(TURNOFF_QUICKDIFF_CMD);


  /**
   * A single static observable, shared by every caller of getProviderObservable().
   */
  private static final ProviderObservable _providerObservable =
    new ProviderObservable();

  static final String QUICKDIFF_ENABLED_DTCACHE_KEY = "QuickDiff.Enabled";

  /**
   *  The key to the quickdiff reference stored in the cache.
   */
  private static final String QUICKDIFF_REFERENCE_DTCACHE_KEY =
    "QuickDiff.Reference";


  private static final QuickDiffManager _instance = new QuickDiffManager();

  static final QuickDiffManager getInstance() {
    return _instance;
  }

  //  Registers the gutter context menu listener and restores the persisted
  //  quickdiff settings.
  private Runnable _initClosure =
    new Runnable() {
      public final void run() {

        CodeEditorGutter.getGutterContextMenu()
          .addContextMenuListener(new QuickDiffContextMenuListener());

        boolean enableQuickDiff = Ide.getDTCache().getBoolean(QuickDiffManager.QUICKDIFF_ENABLED_DTCACHE_KEY,
                                                              true);

        EditorProperties.getProperties().putBooleanProperty(
          QuickDiffMargin.EDITOR_PROPERTY_SHOW_QUICKDIFF_MARGIN, enableQuickDiff);

        // An existing reference choice is kept. Only a missing id is replaced by the FileOnDisk
        // default.
        String id = Ide.getDTCache().getString(QUICKDIFF_REFERENCE_DTCACHE_KEY);
        // Default to using file on disk as the default reference
        if (id == null) {
          Ide.getDTCache().putString(QUICKDIFF_REFERENCE_DTCACHE_KEY,
                                     "FileOnDisk");
        }
      }
    };

  /**
   *  Runs the initClosure if it hasn't been run yet.
   */
  final void runInitClosure() {
    // Synchronizing and nulling the field stop a second caller from running the closure again. If
    // run() throws, the field stays set and the next call retries.
    synchronized (this) {
      if (_initClosure != null) {
        _initClosure.run();
        _initClosure = null;
      }
    }
  }

  final ProviderObservable getProviderObservable() {
    // Initialization is lazy, so the default reference id is stored before getProvider() first
    // reads it.
    runInitClosure();
    return _providerObservable;
  }


  /**
   *  Observable holding the currently selected quickdiff reference provider.
   */
  final static class ProviderObservable extends Observable {
    /**
     *  Gets the reference provider.
     */
    final QuickDiffReferenceProvider getProvider() {
      String id = Ide.getDTCache().getString(QUICKDIFF_REFERENCE_DTCACHE_KEY);
      // Returns null when no reference id is cached.
      return (id != null) ? QuickDiffReferenceRegistry.lookup(id) : null;
    }

    /**
     *  Sets the provider.  Its string id will be stored in the cache.
     */
    final void setProvider(QuickDiffReferenceProvider provider) {
      // Compares by identity. Selecting the current provider again writes nothing and notifies no
      // observers.
      if (provider == getProvider()) return;
      Ide.getDTCache().putString(QUICKDIFF_REFERENCE_DTCACHE_KEY,
                                 provider.getID());
      setChanged();
      notifyObservers();
    }
  }


}

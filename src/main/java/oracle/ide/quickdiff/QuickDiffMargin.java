/*
 * Draws coloured bars beside the editor's lines wherever the editor text differs from a reference
 * version of the same file, and lets the user peek at the reference text, copy one block as a
 * patch, or restore reference lines. Document edits, reference changes, provider changes and node
 * renames all restart a 100 ms one-shot Swing timer. When the timer fires, it submits a comparison
 * to a one-thread executor, and the result is handed back on the event thread into _compareModel.
 * Painting, hit testing, the popup, keyboard navigation and the edit actions all read that shared
 * model, treating its FIRST side as the reference and its SECOND side as the editor. installImpl
 * must run before the rest, and deinstallImpl undoes its registrations and shuts the executor
 * down.
 */
package oracle.ide.quickdiff;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoableEdit;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.CodeEditorGutter;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.net.URLFileSystem;
import oracle.ide.quickdiff.res.QuickDiffArb;
import oracle.ide.util.Assert;
import oracle.ideimpl.vcs.VCSUtil;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.CompareModel;
import oracle.javatools.compare.CompareType;
import oracle.javatools.compare.ContributorKind;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareDifference;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareModel;
import oracle.javatools.compare.algorithm.text.TextCompareContributor;
import oracle.javatools.compare.view.ColorConstants;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditDescriptor;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.AbstractFoldingMargin;
import oracle.javatools.patch.PatchEngine;
import oracle.javatools.patch.PatchEntry;
import oracle.javatools.patch.PatchFormat;
import oracle.javatools.patch.PatchHunk;
import oracle.javatools.patch.PatchHunkLine;
import oracle.javatools.patch.PatchModel;
import oracle.javatools.ui.MouseHoverListener;
import oracle.javatools.ui.MouseHoverSupport;
import oracle.jdeveloper.compare.InputStreamTextContributor;
import oracle.jdevimpl.compare.CompareInvocation;
import oracle.jdevimpl.compare.CompareUtil2;

/**
 * A left-hand editor margin built on the folding margin base class, so bar positions follow
 * collapsed regions through getVirtualLineForReal.
 */
class QuickDiffMargin extends AbstractFoldingMargin {
    /**
     * Name of the editor property that holds the instance of this margin.
     */
    static final String EDITOR_PROPERTY_QUICKDIFF_MARGIN = "quickdiff-margin"; //NOI18N    
    /**
     * Boolean editor property that decides whether this margin and its overview are shown;
     * propertyChangeImpl also matches it by name to react to toggles.
     */
    static final String EDITOR_PROPERTY_SHOW_QUICKDIFF_MARGIN =
        "show-quickdiff-margin"; //NOI18N
    /**
     * System property read once by thresholdExceeded; its value is taken as kilobytes, so the
     * default "64" allows a length difference of 65536 characters.
     */
    static final String ENV_QUICKDIFF_THRESHOLD = "QuickDiff_Threshold";

    /**
     * Calls the peek listener's mouseHovered once the pointer has rested on the margin for 500 ms.
     */
    private final MouseHoverSupport _hoverSupport;
    /**
     * Filled lazily by getIDEContext and cleared by updateContext and deinstallImpl, so it always
     * reflects the current editor pane.
     */
    private Context _ideContext;
    
    private DocumentListener _documentListener;
    private PeekListener _peekListener;
    
    /**
     * One-shot, coalescing timer; each restart pushes the comparison 100 ms past the latest
     * change, so a burst of typing gives a single update.
     */
    private Timer         _updateTimer;
    /**
     * Latest comparison result, written only on the event thread; null when there is no reference,
     * the margin is hidden, or the size threshold was exceeded, in which case nothing is painted.
     */
    private SequenceCompareModel _compareModel;
    private QuickDiffPopup _popup;    
    /**
     * The controller that contains this margin
     */
    private CodeEditor _codeEditor;
    /**
     * Block under the pointer or reached by keyboard navigation, compared by identity; painted
     * with a stronger colour and shown in the popup.
     */
    private SequenceCompareDifference _currentDifference;
    
    /**
     * Reference built by the current provider for this node's URL; replaced by
     * updateReferenceFromProvider, with the old one disposed first.
     */
    private QuickDiffReference           _reference;
    private Observer                     _referenceObserver;
    private Observer                     _referenceProviderObserver;
    private MouseListener                _popupTriggerListener;
    private AncestorListener             _ancestorListener;
    private NodeListener                 _nodeRenameListener;
    /**
     * The minimum difference height which we can render - we won't render smaller than
     * this value.
     */
    private int _minimumDifferenceHeight = 2;
    
    /**
     * True only while performEdit is changing the buffer, so its own document events do not
     * restart the timer in the middle of the edit.
     */
    private boolean _paused;            
    private QuickDiffOverview _overview;

    /**
     * if there's too large difference between the reference and the local file,
     * aka too large memory allocation, we won't show these differences to avoid
     * excessive use of memory
     */
    private boolean _turnedOff = false;
    
    /** To ensure edit access to _executor is synchronized */
    private final Lock _executorLock = new ReentrantLock();
    /**
     * No core threads and at most one worker, which dies after 10 idle seconds; the queue is
     * unbounded, but updateQuickDiff keeps at most one task waiting in it.
     */
    private ThreadPoolExecutor _executor;
    /**
     * Threshold in kilobytes, read lazily on the first comparison and then reused for the life of
     * this margin.
     */
    private Integer _threshold;
    
    
    public QuickDiffMargin() {
        setBackground(UIManager.getColor("window"));
        // The hover delay of 500 ms is how long the pointer must rest before the popup opens.
        _hoverSupport = new MouseHoverSupport(this, 500 /*ms*/, false);
        //don't set height here, just set the width, since we want a predictable
        //width regardless of font size, etc.  The height will be the height of
        //the overall editor component
        setPreferredSize(new Dimension(5, 0));
        
    }
    
    /**
     * Returns null when no context has been cached yet and there is no editor pane to resolve one
     * from.
     */
    private final Context getIDEContext() {
        BasicEditorPane editor = getEditorPane();
        if (_ideContext == null && editor != null) {
            _ideContext = CodeEditor.getContext(editor);
        }
        return _ideContext;
    }

    /**
     * Order matters here. The executor and timer must exist before any listener can call
     * restartUpdateTimer, _codeEditor must be set before installComponent and QuickDiffOverview
     * use it, and the overview must exist before updateMarginVisibility calls setVisible on it.
     * That last call also starts the timer, which triggers the first comparison.
     */
    public void installImpl(final BasicEditorPane editor) {
        QuickDiffManager.getInstance().runInitClosure();
        
        _executor = new ThreadPoolExecutor(0, 1,
                                           10L, TimeUnit.SECONDS,
                                           new LinkedBlockingQueue<Runnable>(),
                                           new ThreadFactory() {
            private final ThreadFactory _delegate = Executors.defaultThreadFactory();
            @Override
            public final Thread newThread(Runnable r) {
                // Wraps the default factory only to give the worker a recognisable thread name.
                final Thread t = _delegate.newThread(r);
                t.setName("QuickDiffMargin");
                return t;
            }
        });
        
        // Swing timers fire on the event dispatch thread, so updateQuickDiff normally starts
        // there.
        _updateTimer = new Timer(100, new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                updateQuickDiff();
            }
        });
        
        _updateTimer.setRepeats(false);
        _updateTimer.setCoalesce(true);
        
        // Every kind of document change just restarts the timer; the comparison itself always
        // reads the whole buffer.
        _documentListener = new DocumentListener() {
            public void insertUpdate(final DocumentEvent e) {
                restartUpdateTimer();
            }
            public void removeUpdate(final DocumentEvent e) {
                restartUpdateTimer();
            }
            public void changedUpdate(final DocumentEvent e) {
                restartUpdateTimer();
            }
        };
        getDocument().addDocumentListener(_documentListener);
        
        _peekListener = new PeekListener();
        addMouseListener(_peekListener);
        addMouseMotionListener(_peekListener);
        _hoverSupport.addMouseHoverListener(_peekListener);
        // Registered with the Toolkit rather than the margin, so Escape hides the popup even when
        // focus is in the editor text.
        Toolkit.getDefaultToolkit().addAWTEventListener(_peekListener, 
                                              AWTEvent.KEY_EVENT_MASK);
        updateContext();        
        _codeEditor = CodeEditor.getCodeEditor(getEditorPane());
        
        _referenceObserver = new Observer() {
            public void update(final Observable o, final Object arg) {
                restartUpdateTimer();
            }
        };
        // Creates the first reference before the provider observer is added, so the initial timer
        // run already has something to compare against.
        updateReferenceFromProvider();
        // A provider change may make a different reference, or none at all, available for this
        // URL, so the reference is rebuilt before the refresh.
        _referenceProviderObserver = new Observer() {
            public void update(final Observable o, final Object arg) {
                updateReferenceFromProvider();
                restartUpdateTimer();
            }
        };
        QuickDiffManager.getInstance().getProviderObservable().addObserver(_referenceProviderObserver);
        // A rename changes the URL the reference is built from, so the reference is recreated for
        // the new URL.
        _nodeRenameListener = new NodeListener() {
            public void nodeRenamed(final NodeEvent e, final URL oldURL,
                                    final URL newURL) {
                updateReferenceFromProvider();
                restartUpdateTimer();
            }
        };
        
        Context ideContext = getIDEContext();
        // When the context has no node there is nothing to rename, and no listener is added.
        if ( ideContext.getNode() != null ) {
            ideContext.getNode().addNodeListener( _nodeRenameListener );
        }
        // Stored on the editor pane so other code can find this margin from the editor;
        // deinstallImpl clears it again.
        getEditorPane().putClientProperty(EDITOR_PROPERTY_QUICKDIFF_MARGIN, this);
        installComponent();
        _overview = new QuickDiffOverview(_codeEditor);
        updateMarginVisibility();
        // show the gutter context menu on this margin
        _popupTriggerListener = new MouseAdapter() {
            public void mouseClicked(final MouseEvent me) {
                maybeTriggerPopup(me);
            } 
            public void mousePressed(final MouseEvent me) {
                maybeTriggerPopup(me);
            }
            public void mouseReleased(final MouseEvent me) {
                maybeTriggerPopup(me);
            }
            // Mouse events of all three kinds are routed here because the platform decides which
            // of them counts as the popup trigger.
            private void maybeTriggerPopup(MouseEvent me) {
                //Only trigger the popup on the popup triggering mouse event             
                if (!me.isPopupTrigger())
                    return;
                // Copies the IDE context before attaching the mouse event, so the cached context
                // is not changed.
                Context context = new Context(getIDEContext());
                context.setEvent(me);
                CodeEditorGutter.getGutterContextMenu().show(context);                    
            }
        };
        addMouseListener(_popupTriggerListener);     
        // Re-checks the timer whenever the margin is added to or removed from a component
        // hierarchy; updateTimerState looks only at isVisible.
        _ancestorListener = new AncestorListener() {
            public void ancestorAdded(final AncestorEvent ae) {
                updateTimerState();
            }
            public void ancestorMoved(final AncestorEvent ae) {
            }
            public void ancestorRemoved(final AncestorEvent ae) {
                updateTimerState();
            }
        };
        addAncestorListener(_ancestorListener);
    }
    
    final boolean isTurnedOff() { return _turnedOff; }
    
    /**
     * Detaches the observer and disposes the old reference before creating a new one. When the
     * provider is missing or unavailable for the URL, the reference becomes null and the next
     * update clears the bars.
     */
    private final void updateReferenceFromProvider() {
        if (_reference != null) {
            _reference.deleteObserver(_referenceObserver);
            _reference.dispose();
        }
        QuickDiffReferenceProvider provider
        = getProviderForURL(getURL());
        _reference = provider != null 
            ? provider.createReference(getURL()) : null;
        if (_reference != null) {
            _reference.addObserver(_referenceObserver);
        }
    }
    
    /**
     * Returns the manager's single provider only when there is a URL and the provider reports
     * itself available for it; otherwise returns null.
     */
    private final QuickDiffReferenceProvider getProviderForURL(final URL url){
        QuickDiffReferenceProvider provider = QuickDiffManager
            .getInstance().getProviderObservable().getProvider();
        
        return url != null && provider != null 
            && provider.isAvailable(url)
            ? provider : null;
    }
    
    /**
     * Does nothing while hidden or paused; otherwise it resets the 100 ms delay, so repeated calls
     * push the update back.
     */
    private void restartUpdateTimer() {
        if (!isVisible()) 
            return;
        if (_paused) 
            return;
        _updateTimer.restart();      
    }
    
    private void updateMarginVisibility() {
        updateMarginVisibility(
            EditorProperties.getProperties().
            getBooleanProperty(EDITOR_PROPERTY_SHOW_QUICKDIFF_MARGIN));        
    }
    
    /**
     * Also hides or shows the overview, so the two always share one visibility setting.
     */
    private void updateMarginVisibility(boolean showMargin) {
        setVisible(showMargin);
        _overview.setVisible(showMargin);
        updateTimerState();
    }
    
    /**
     * Hiding stops the timer and drops the model, so paint draws only the background and hit tests
     * find no block until a fresh comparison runs.
     */
    private void updateTimerState() {
        if (isVisible()) {
            _updateTimer.start();
        } else {
            _updateTimer.stop();
            _compareModel = null;
        }
    }
    
    /**
     * Adds the margin to the left side of the editor through the code editor.
     */
    private void installComponent() {
        _codeEditor.addComponentToMargin(
            this, CodeEditor.MarginLocation.LEFT);               
    }
    
    private void updateContext() {
        //re-read the context
        _ideContext = null;
        getIDEContext();
    }
    
    /**
     * Every property change re-reads the context. Only the show-margin property changes
     * visibility, and its new value must be a Boolean for the cast to succeed.
     */
    protected void propertyChangeImpl(final PropertyChangeEvent pce) {
        updateContext();
        if (pce.getPropertyName().equals(EDITOR_PROPERTY_SHOW_QUICKDIFF_MARGIN)) {
            updateMarginVisibility(((Boolean)pce.getNewValue()).booleanValue());
        }
    }
    
    /**
     * Returns the URL associated with this margin.
     */
    private URL getURL() {
        // Null when there is no context or no node, which stops updateQuickDiff and disables
        // reference lookup.
        Context ideContext = getIDEContext();
        Node node = ideContext != null ? ideContext.getNode() : null;
        return node != null ? node.getURL() : null;
    }
    
    /**
     * Refreshes the compare model and overview. 
     * This request goes through a single Thread so that multiple will not
     * be running simultaneously.
     */
    private void updateQuickDiff() {
        // The lock keeps deinstallImpl from shutting down and nulling _executor while this method
        // submits to it. It matters because the method is entered both from the timer on the event
        // thread and from the worker thread after a buffer expiry.
        _executorLock.lock();
        try {
            final URL url = getURL();
            if ( url == null ) {
                return;
            }
            final BasicDocument document = getDocument();
            if (document == null) {
                return;
            }
            // Copied into a final local so the background task compares against this reference
            // even if the field is replaced meanwhile.
            final QuickDiffReference reference = _reference;
            if ( reference == null ) {
                _compareModel = null;
                return;
            }
            
            // Null once deinstallImpl has shut the executor down.
            if ( _executor == null ) return;
            // skip if a refresh is already waiting
            if ( _executor.getQueue().size() >= 1 ) return;
            _executor.submit( new Runnable() {
                // Set on the worker thread when the editor was closed or the buffer expired; the
                // event-thread callback checks it to discard this result.
                private boolean _expired;
                public final void run() {
                    try {
                        // A null result (no reference contributor, or threshold exceeded) is still
                        // published unless the task expired, which clears the bars.
                        final CompareModel compareModel = doInBackground();
                        // The model and overview are Swing state, so the result is applied on the
                        // event thread.
                        EventQueue.invokeLater( new Runnable() {
                            public final void run() {
                                if ( _expired ) {
                                    return;
                                }
                                // An exception from the cast or from updating the overview does
                                // not prevent the repaint below.
                                try {
                                    _compareModel = (SequenceCompareModel)compareModel;
                                    _overview.update( _compareModel );
                                } catch ( Exception e ) {
                                    
                                }
                                repaint();       
                            }
                        });
                    } catch ( Exception e ) {
                        // A failed comparison is reported through FeedbackManager, and no result
                        // is posted, so the previous bars stay.
                        FeedbackManager.reportException( e );
                    }
                }
                
                // Wraps the live editor buffer in a contributor that reports the reference's type,
                // so both sides are compared in the same way.
                private final CompareModel doInBackground() throws Exception {
                    final TextCompareContributor referenceContributor = reference.getCompareContributor();
                    if ( referenceContributor == null ) {
                        return null;
                    }
                    final String type = referenceContributor.getType();
                    final TextBuffer editorTextBuffer = document.getTextBuffer();
                    final TextCompareContributor editorContributor = new TextCompareContributor() {
                        public String getType() {
                            return type;
                        }
                        public TextBuffer getTextBuffer() {
                            return editorTextBuffer;
                        }
                    };
                    final Context ideContext = getIDEContext();
                    final Node contextNode = ideContext != null ? ideContext.getNode() : null;
                    // A closed node means the editor went away; the task is marked expired so its
                    // null result is not applied.
                    if ( contextNode == null || !contextNode.isOpen() ) {
                        //quit mission if the editor has been closed by the user
                        _expired = true;
                        return null;
                    }
                    // Checked before comparing, because only the two lengths are needed;
                    // isTurnedOff exposes the outcome.
                    if ( thresholdExceeded( referenceContributor, editorContributor ) ) {
                        //turn off quickdiff because its threshold has been exceeded
                        _turnedOff = true;
                        return null;
                    }
                    else {
                        _turnedOff = false;
                    }
                    // Restricts the comparison to the text compare method for this node.
                    final CompareInvocation invocationContext = new CompareInvocation( contextNode,
                        Collections.singleton(CompareUtil2.getCompareMethodForType( CompareType.TEXT ) ) );
                    try {
                        return CompareUtil2.createCompareModel( referenceContributor, editorContributor, 
                                                                invocationContext );
                    } catch ( ExpiredTextBufferException etbe ) {
                        // The buffer changed during the comparison. This result is discarded, and
                        // a new update is requested from the worker thread, which takes the lock
                        // itself and queues a new task only if none is waiting.
                        _expired = true;
                        //schedule a fresh update
                        updateQuickDiff();
                        return null;
                    }
                }
                
                // Compares only the lengths, never the content. With the default 64 the limit is
                // 64 × 1024 = 65536 characters: a reference of 10,000 characters against an editor
                // of 80,000 gives 70,000, which exceeds it.
                private boolean thresholdExceeded( final TextCompareContributor referenceContributor,
                                                   final TextCompareContributor editorContributor ) {
                    final int referenceLength = referenceContributor.getTextBuffer().getLength();
                    final int editorLength = editorContributor.getTextBuffer().getLength();
                    if ( _threshold == null ) {
                        // Defaults to "64" when the system property is not set.
                        final String thresholdProperty =
                            System.getProperty(
                                ENV_QUICKDIFF_THRESHOLD,
                                "64" );
                        try {
                            // Integer.decode also accepts hexadecimal such as "0x40" and octal
                            // with a leading zero.
                            _threshold = Integer.decode( thresholdProperty );
                        } catch ( NumberFormatException nfe ) {
                            //non numeric value - fall back to the default value
                            _threshold = 64;
                        }
                        
                    }
                    // Math.pow returns a double, so the comparison is done in floating point, and
                    // a negative property value makes every comparison exceed.
                    return Math.abs( editorLength - referenceLength) > (_threshold * Math.pow( 2, 10 ) );
                }
            } );            
        } finally {
            _executorLock.unlock();
        }
    }
    
    /**
     * Reverses installImpl. The context is cleared last because removing the node listener still
     * needs it. The executor is shut down under the lock so a concurrent updateQuickDiff sees
     * either the live executor or null.
     */
    public void deinstallImpl(final BasicEditorPane editor) {
        if (_documentListener != null) {
            getDocument().removeDocumentListener(_documentListener);
        }
        _documentListener = null;
        if (_peekListener != null) {
            removeMouseListener(_peekListener);
            removeMouseMotionListener(_peekListener);
            _hoverSupport.removeMouseHoverListener(_peekListener);
            Toolkit.getDefaultToolkit().removeAWTEventListener(_peekListener);
        }
        _peekListener = null;
        if (_updateTimer != null) {
            _updateTimer.stop();
        }
        _updateTimer = null;
        // Disposes the reference and detaches its observer, just as updateReferenceFromProvider
        // does before replacing it.
        if (_reference != null) {
            _reference.deleteObserver(_referenceObserver);
            _reference.dispose();
        }
        _reference = null;
        _referenceObserver = null;
        QuickDiffManager.getInstance().getProviderObservable()
            .deleteObserver(_referenceProviderObserver);
        _referenceProviderObserver = null;
        
        Context ideContext = getIDEContext();
        
        if ( ideContext.getNode() != null && _nodeRenameListener != null ) {
            ideContext.getNode().removeNodeListener( _nodeRenameListener );
        }
        _nodeRenameListener = null;
        getEditorPane().putClientProperty(EDITOR_PROPERTY_QUICKDIFF_MARGIN, null);
        if (_popupTriggerListener != null) {
            removeMouseListener(_popupTriggerListener);
        }
        _popupTriggerListener = null;
        if (_ancestorListener != null) {
            removeAncestorListener(_ancestorListener);
        }
        _ancestorListener = null;
        
        if (_overview != null) {
            _overview.dispose();
            _overview = null;
        }

        // Hidden before removal from the parent.
        setVisible(false);
        deinstallComponent();        

        _codeEditor = null;
        
        // shutdown lets a running comparison finish but accepts no new tasks.
        _executorLock.lock();
        try {
            if ( _executor != null ) {
                _executor.shutdown();
                _executor = null;
            }
        } finally {
            _executorLock.unlock();
        }
        _ideContext = null;
    }
    
    /**
     * Removes the margin from whatever container currently holds it.
     */
    private void deinstallComponent() {
        final JComponent parent = (JComponent)getParent();
        if ( parent != null ) {
            parent.remove( this );
        }
    }
    
    /**
     * Folding moves lines to new virtual positions, so every bar has to be redrawn.
     */
    protected Observer getCodeFoldingObserver() {
        //repaint the margin whenever the folding changes
        return new Observer() {
            public void update(final Observable o, final Object arg) {
                repaint();
            }
        };
    }

    /**
     * Blocks are drawn last to first, so earlier blocks end up on top where stretched
     * minimum-height bars overlap. The current block is painted in a stronger shade of its own
     * colour.
     */
    public void paint(final Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        visitDifferences(new DifferenceVisitor() {
            protected void visit(final SequenceCompareDifference difference,
                                 final int y, final int height) {
                if (difference == _currentDifference) {
                    g.setColor(processColorForMouseOver(getDifferenceColor(difference)));
                }
                else  {
                    g.setColor(getDifferenceColor(difference));
                }
                g.fillRect(0, y, getWidth(), height);
            }
        }, VisitOrder.REVERSE);
    }
    /**
     * Intensify the color by doubling its saturation, but ensure that the hue
     * of the color is not changed
     * @param c the Color to process
     * @return the intensified color
     */
    private Color processColorForMouseOver(final Color c) {
        // Example: a saturation of 0.3 becomes 0.6, and 0.7 is capped at 1.0. The result is built
        // from RGB only, so it is always opaque.
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), new float[3]);
        //more saturation, same hue and brightness
        hsb[1] = Math.min(1f, hsb[1] * 2);
        return new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
    }
    
    /**
     * Classifies the block going from the reference to the editor. Each kind uses the background
     * of its inline-compare highlight style when the registry has one, and otherwise the
     * ColorConstants default; any other kind fails an assertion and gets black.
     */
    static Color getDifferenceColor(final SequenceCompareDifference difference) {
        HighlightRegistry highlightRegistry = 
            EditorProperties.getProperties().getHighlightRegistry();
        if (difference.isAddition(ContributorKind.FIRST, ContributorKind.SECOND)) {
            HighlightStyle style =
                highlightRegistry.lookupStyle("inline-compare-addition");
            return style != null ? style.getBackgroundColor() : ColorConstants.COLOR_ADDED;
        } else if (difference.isRemoval(ContributorKind.FIRST, ContributorKind.SECOND)) {
            HighlightStyle style =
                highlightRegistry.lookupStyle("inline-compare-deletion");
            return style != null ? style.getBackgroundColor() : ColorConstants.COLOR_REMOVED;
        } else if (difference.isChange(ContributorKind.FIRST, ContributorKind.SECOND)) {
            HighlightStyle style =
                highlightRegistry.lookupStyle("inline-compare-update");
            return style != null ? style.getBackgroundColor() : ColorConstants.COLOR_CHANGED;
        } else {
            Assert.fail();
            return Color.BLACK;
        }        
    }
    
    /**
     * Callback for visitDifferences; calling exit() during visit stops the walk after the current
     * block.
     */
    private abstract class DifferenceVisitor {
        protected abstract void visit(
            SequenceCompareDifference difference, int y, int height);
        
        protected final void exit() {
            _exit = true;            
        }
        boolean isExit() {
            return _exit;
        }
        private boolean _exit;
    }

    /**
     * Example: a line height of 16 gives 4 px, while a height of 6 gives max(2, 1) = 2, so bars
     * never get thinner than 2 px.
     */
    protected final void updateFontMetrics() {
        super.updateFontMetrics();
        _minimumDifferenceHeight = Math.max(2, (getFontMetrics().getHeight() / 4));
    }

    
    /**
     * Turns each block's editor-side line range into pixels. Example: editor start 10 and length 3
     * with no folding, line height 15 and offset 0 give y = 150 and height 45. A pure removal has
     * length 0 and gets the minimum height at the line where text was removed.
     */
    private void visitDifferences(
        DifferenceVisitor visitor, VisitOrder order) {
        if (_compareModel == null) {
            return;
        }
        // Arrays.asList wraps the model's array, so a copy is made before reversing to avoid
        // changing the model.
        List<SequenceCompareDifference> differences =
            Arrays.asList(_compareModel.getDifferenceBlocks());
        if (order == VisitOrder.REVERSE) {
            // reverse so that earlier differences are drawn on top of later ones
            differences = new ArrayList<SequenceCompareDifference>(differences);
            Collections.reverse(differences);
        }
        // Every line is assumed to be one font-metrics height tall.
        int lineHeight = getFontMetrics().getHeight();
        int yoffset = 0;
        try {
            //adjust starting number of pixels if controller's document is scrolled
            yoffset = getEditorPane().modelToView(0).y;
        } catch (BadLocationException ble) {
            //ignore and do nothing
        }
        for (SequenceCompareDifference difference : differences) {
            // Uses the editor side because the bars sit beside the editor's text, and maps through
            // folding so collapsed lines take no space.
            int startLine = getVirtualLineForReal(difference.getSecondStart());
            int endLine = getVirtualLineForReal(difference.getSecondStart() +
                                                difference.getSecondLength());
            // actual y position on the screen
            int y = startLine * lineHeight + yoffset;
            int height =
                Math.max(_minimumDifferenceHeight, (endLine - startLine) * lineHeight);
            visitor.visit(difference, y, height);
            if (visitor.isExit()) {
                return;
            }
        }
    }
    
    private enum VisitOrder { NATURAL, REVERSE };
    
    /**
     * Chooses the text by kind. An addition shows only the editor lines, a removal only the
     * reference lines, and a change shows reference lines on top and editor lines below. Null
     * text, from an expired buffer, leaves the popup as it was.
     */
    private void showOrHidePopupWindow() {
        if (_compareModel == null) {
            hidePopupWindow();
            return;
        }
        if (_currentDifference == null) {
            hidePopupWindow();
            return;
        }
        QuickDiffPopup popup = getPopup();
        String topText = null;
        String bottomText = null;
        String label = null;
        if (_currentDifference.isAddition(
            ContributorKind.FIRST, ContributorKind.SECOND)) {
            topText = getPopupText(_compareModel, _currentDifference, 
                                   ContributorKind.SECOND);
            label = QuickDiffArb.getString(11);
        } else if (_currentDifference.isRemoval(
            ContributorKind.FIRST, ContributorKind.SECOND)) {
            topText = getPopupText(_compareModel, _currentDifference, 
                                   ContributorKind.FIRST);
            label = QuickDiffArb.getString(12);
        } else {
            topText = getPopupText(_compareModel, _currentDifference, 
                                   ContributorKind.FIRST);
            bottomText = getPopupText(_compareModel, _currentDifference, 
                                      ContributorKind.SECOND);
            label = QuickDiffArb.getString(13);
        }
        if (topText == null) {
            return;
        }
        // if folding is visible then use it, otherwise use this margin
        Component c = 
            (Component)getEditorPane().getProperty(
                "code-folding-margin");
        if (c == null || !c.isVisible()) {
            c = this;
        }
        // keep the popup within the visible area
        
        int yPos = Math.max(getEditorPane().getVisibleRect().y,
                            getYCoordinateFromLine(_currentDifference.getSecondStart()));
        int yHeight =  Math.max(getEditorPane().getVisibleRect().y,
                            getYCoordinateFromLine(_currentDifference.getSecondStart() +
                                                   _currentDifference.getSecondLength()))
                       -yPos;
        Rectangle location =
            new Rectangle(0, yPos, getWidth(), yHeight);
        // Hidden first so showing it again moves it to the new block.
        popup.hide();
        popup.show(location, topText, bottomText, label,
                   getDifferenceColor(_currentDifference));

    }
    
    /**
     * Joins the lines from start up to, but not including, end, each as the line map bounds it, on
     * the chosen side. An empty range gives "", and an expired buffer gives null.
     */
    static String getPopupText(SequenceCompareModel model, 
                              SequenceCompareDifference diff,
                              ContributorKind contributor) {
        try {
            TextBuffer textBuffer = null;
            int startLine = 0;
            int endLine = 0;
            //collect the difference text
            if (contributor == ContributorKind.FIRST) {
                textBuffer =
                    ((TextCompareContributor)model.getContributor(ContributorKind.FIRST)).getTextBuffer();
                startLine = diff.getFirstStart();
                endLine = diff.getFirstStart() + diff.getFirstLength();
            } else {
                textBuffer =
                    ((TextCompareContributor)model.getContributor(ContributorKind.SECOND)).getTextBuffer();
                startLine = diff.getSecondStart();
                endLine = diff.getSecondStart() + diff.getSecondLength();
            }
            StringBuilder sb = new StringBuilder();
            for (int line = startLine; line < endLine; line++) {
                int start = textBuffer.getLineMap().getLineStartOffset(line);
                int end = textBuffer.getLineMap().getLineEndOffset(line);
                String lineText = textBuffer.getString(start, end - start);
                sb.append(lineText);
            }
            // delete the last line terminator
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (ExpiredTextBufferException etbe) {
            // user has probably closed the editor
            return null;
        }        
    }

    /**
     * Builds a model holding only this block, turns it into a patch entry and formats it. Only the
     * text from the first "@@ " hunk header on is kept, with trailing line-end characters trimmed.
     * Each hunk line is indented by one space, and lines of a whitespace-only difference get
     * visible markers.
     */
    static String getPatchText(SequenceCompareModel model,
                               SequenceCompareDifference diff) {
        SequenceCompareModel compareModel 
            = (SequenceCompareModel)model.createInstance(new SequenceCompareDifference[] { diff });
        try {
            PatchEntry patchEntry = PatchEngine.createPatchEntry(compareModel);
            PatchModel patchModel = new PatchModel();
            patchModel.addEntry(patchEntry);
            for (PatchHunk patchHunk : patchEntry.getHunks()) {
                for (PatchHunkLine patchHunkLine : patchHunk.getLines()) {
                    //if the difference is only in whitespace, make the
                    //whitespace characters visible
                    if (isEqualWhenIgnoringWhitespace(model, diff) )
                        patchHunkLine.setLineData(
                        replaceWhitespaceCharsForVisible(patchHunkLine.getLineData()));
                    //prefix each line with a space
                    patchHunkLine.setLineData(" " + patchHunkLine.getLineData());
                }
            }
            PatchFormat patchFormat = new PatchFormat();
            TextCompareContributor referenceContributor =
                (TextCompareContributor)model.getContributor(ContributorKind.FIRST);
            // Formats with the reference stream's encoding when the reference was read from a
            // stream.
            if (referenceContributor instanceof InputStreamTextContributor) {
                patchFormat.setEncoding(
                    ((InputStreamTextContributor)referenceContributor).getStreamEncoding() );
            }
            String patch = patchFormat.format(patchModel);
            // Cutting at the first "@@ " drops the file header lines that come before the hunk.
            String text = trimEndOfLineChars(patch.substring(patch.indexOf("@@ ") ) );
            return text;
        } catch (ExpiredTextBufferException etbe) {
            // user has probably closed the editor
            return null;
        }
    }
    
    /**
     * Turns on ignore-whitespace for both contributors and leaves it on. Blocks whose two sides
     * have different line counts are never whitespace-only; otherwise each line pair is compared
     * under both read locks, and an expired buffer gives false.
     */
    private static boolean isEqualWhenIgnoringWhitespace(
        SequenceCompareModel model, SequenceCompareDifference difference) {
        
        final TextCompareContributor referenceContributor
            = (TextCompareContributor)model.getContributor(ContributorKind.FIRST);
        final TextCompareContributor copyEditorContributor
            = (TextCompareContributor)model.getContributor(ContributorKind.SECOND);
        referenceContributor.setIgnoreWhitespace(true);
        copyEditorContributor.setIgnoreWhitespace(true);
        if (difference.getFirstLength() != difference.getSecondLength()) {
            return false;
        }
        referenceContributor.getTextBuffer().readLock();
        copyEditorContributor.getTextBuffer().readLock();
        try {
            for (int i = difference.getFirstStart(), j = difference.getSecondStart();
                 i < difference.getFirstStart() + difference.getFirstLength(); i++, j++) {
                if (!referenceContributor.equal(i, copyEditorContributor, j)) {
                    return false;
                }
            }
        } catch (ExpiredTextBufferException etbe) {
            return false;
        } finally {
            referenceContributor.getTextBuffer().readUnlock();
            copyEditorContributor.getTextBuffer().readUnlock();
        }
        return true;
    }
    
    /**
     * Tabs become a right-pointing double angle mark and spaces a middle dot, and a pilcrow marks
     * the end of the line.
     */
    private static String replaceWhitespaceCharsForVisible(String s) {
        s = s.replace('\t', '\u00bb');
        s = s.replace(' ', '\u00b7');
        return s + '\u00b6';
    }
    
    /**
     * Strips any mix of \r, \f and \n from the end; for example "a\n\r\n" becomes "a". The same
     * string is returned when nothing is trimmed.
     */
    private static String trimEndOfLineChars(String s) {
        String endOfLineChars = "\r\f\n"; //NOI18N
        int length = s.length();
        while (length > 0 && endOfLineChars.indexOf(s.charAt(length - 1)) >= 0) {
            length--;
        }
        return length >= s.length() ? s : s.substring(0, length);
    }
    
    /**
     * Text of one side of a block, or null when that side has no lines.
     */
    private static String getDifferenceTextFromBuffer(SequenceCompareDifference difference,
                                                  ContributorKind contributor,
                                                  TextBuffer textBuffer) {
        int[] offsets =
            getDifferenceOffsets(difference, contributor, textBuffer);
        return offsets != null ?
               textBuffer.getString(offsets[0], offsets[1] - offsets[0]) : null;        
    }
    
    private static int[] getDifferenceOffsets(SequenceCompareDifference difference,
                                              ContributorKind contributor,
                                              TextBuffer textBuffer) {
        int startLine = difference.getStart(contributor);
        int endLine = startLine + difference.getLength(contributor) - 1;
        if (endLine < startLine) {
            return null;
        }
        int startOffset = textBuffer.getLineMap().getLineStartOffset(startLine);
        int endOffset = textBuffer.getLineMap().getLineEndOffset(endLine);
        // Keeps the end offset within the buffer when the last line is at the end of the text.
        endOffset = Math.min(endOffset, textBuffer.getLength());
        if (endOffset < startOffset) {
            return null;
        }
        return new int[] { startOffset, endOffset };        
    }
    
    private void hidePopupWindow() {
        if (_popup != null) {
            _popup.hide();
        }
    }
    
    /**
     * Clamps the line's start offset into the document and returns its view y; a
     * BadLocationException gives 0.
     */
    private int getYCoordinateFromLine(int line) {
        BasicEditorPane editor = getEditorPane();
        BasicDocument document = getDocument();
        LineMap lineMap = document.getLineMap();
        try {
            int offset = 
                Math.max(0, Math.min(document.getLength(), 
                                     lineMap.getLineStartOffset(line)));
            Rectangle offsetRect = editor.modelToView(offset);
            return offsetRect.y;
        } catch (BadLocationException ble) {
            return 0;
        }
    }

    /**
     * Walks blocks in natural order and keeps the first one whose span contains y, counting both
     * edges. A one-element array carries the result out of the anonymous visitor.
     */
    private SequenceCompareDifference getFirstDifferenceAtY(final int y) {
        final SequenceCompareDifference[] difference =
            new SequenceCompareDifference[1];
        visitDifferences(new DifferenceVisitor() {
            protected void visit(final SequenceCompareDifference candidate,
                                 final int candidateY, final int height) {
                if (y >= candidateY && y <= candidateY + height) {
                    difference[0] = candidate;
                    exit();
                }                
            }
        }, VisitOrder.NATURAL);
        return difference[0];
    }
    
    /**
     * Return the action(s) to perform when user right clicks on the 
     * margin at a given position. 
     * @param me MouseEvent, where we are right clicking on the margin
     * @return null if no there is no difference at this location
     */
    Action[] getEditActions(MouseEvent me) {
        // Null only when no block is under the pointer. A block of any kind other than the three
        // checked here gets an empty array.
        SequenceCompareDifference difference = getFirstDifferenceAtY(me.getY());
        if (difference == null) {
            return null;
        }
        Collection<Action> editActions = new ArrayList<Action>();
        if (difference.isAddition(
            ContributorKind.FIRST, ContributorKind.SECOND)) {
            // An addition exists only in the editor, so the action removes it; likewise a removal
            // is re-inserted and a change is reverted.
            editActions.add(new DeleteAction(difference));
        }
        if (difference.isRemoval(
            ContributorKind.FIRST, ContributorKind.SECOND)) {
            editActions.add(new InsertAction(difference));
        }
        if (difference.isChange(
            ContributorKind.FIRST, ContributorKind.SECOND)) {
            editActions.add(new RevertAction(difference));
        }
        return editActions.toArray(new Action[0]);
    }
    
    /**
     * A null event clears the current block; the margin repaints only when the block actually
     * changes.
     */
    private void updateCurrentDifference(MouseEvent me) {
        SequenceCompareDifference difference;
        if (me == null) {
            difference = null;
        } else {
            difference = getFirstDifferenceAtY(me.getY());
        }
        if (difference != _currentDifference) {
            _currentDifference = difference;
            repaint();
        }
    }    
    /**
     * Needs a non-null model. With no current block indexOf gives −1, so forward moves to block 0
     * while backward gives −2 and does nothing. It scrolls to the editor-side start and then shows
     * the popup.
     */
    void moveToNextDifference(boolean forward) {
        hidePopupWindow();
        SequenceCompareDifference[] blocks = _compareModel.getDifferenceBlocks();
        int index = Arrays.asList(blocks).indexOf(_currentDifference);        
        index = forward ? index + 1 : index - 1;
        if (index < 0 || index > _compareModel.getDifferenceCount() - 1) {
            return;
        }
        _currentDifference = blocks[index];
        // ensure that difference is made visible
        int pos = 
            getEditorPane().getLineStartOffset(_currentDifference.getSecondStart());
        _editor.ensurePositionVisible(pos);
        showOrHidePopupWindow();        
    }
    
    /**
     * Same index logic as moveToNextDifference: with no current block, forward is true whenever
     * any block exists, and backward is false.
     */
    boolean hasNextDifference(boolean forward) {
        SequenceCompareDifference[] blocks = _compareModel.getDifferenceBlocks();
        int index = Arrays.asList(blocks).indexOf(_currentDifference);        
        if (forward) {
            return index < _compareModel.getDifferenceCount() - 1;
        } else {
            return index > 0;
        }
    }
    
    /**
     * Called from popup window when user clicks on "Revert" button.  Update 
     * the file with changes from the current difference.
     */
    void revertCurrentDifference() {
        if (_currentDifference != null) {
            performEdit(_currentDifference, 
                        QuickDiffArb.getString(5));
            hidePopupWindow();
            //so that user can hit up-down keys to browse through difference blocks
            getEditorPane().requestFocus();
        }
    }
    
    /**
     * Copy the diff patch to system clipboard.
     */
    void copyCurrentDifference() {
        // The patch text is built from the whole current model and the current block.
        StringSelection stringSelection = 
            new StringSelection(getPatchText(_compareModel, _currentDifference));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
    }

    /**
     * A read-only file only beeps unless VCSUtil.checkOutOnUndoStack returns true for the node.
     * Offsets are read under both buffers' read locks, and an expired buffer cancels the edit.
     * Then the editor lines are removed and the reference lines inserted at the block's start, all
     * as one undoable edit.
     */
    private void performEdit(SequenceCompareDifference difference, String editName) {
        // check if read-only
        final URL url = getURL();
        if (url != null
            && URLFileSystem.isReadOnly(url) 
            && !VCSUtil.checkOutOnUndoStack(getIDEContext().getNode()))
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if ( _compareModel == null ) {
            return;
        }
        final TextBuffer referenceTextBuffer =
            ((TextCompareContributor)_compareModel.getContributor(ContributorKind.FIRST)).getTextBuffer();
        final TextBuffer editorTextBuffer =
            getDocument().getTextBuffer();
        final int[] referenceOffsets;
        final int[] editorOffsets;
        final int editorStartOffset;
        try {
            referenceTextBuffer.readLock();
            editorTextBuffer.readLock();
            try {
                referenceOffsets =
                    getDifferenceOffsets(difference, ContributorKind.FIRST, referenceTextBuffer);
                editorOffsets =
                    getDifferenceOffsets(difference, ContributorKind.SECOND, editorTextBuffer);
                // Taken even when the editor side is empty, so a pure removal still knows where to
                // re-insert the reference lines.
                editorStartOffset =
                    editorTextBuffer.getLineMap().getLineStartOffset(difference.getSecondStart());
            } finally {
                referenceTextBuffer.readUnlock();
                editorTextBuffer.readUnlock();
            }
        } catch (ExpiredTextBufferException etbe) {
            return;
        }        
        // suspend quickdiff updates while the buffer is being edited
        _paused = true;
        UndoableEdit undoableEdit = null;
        getEditorPane().beginEdit(new EditDescriptor(editName));
        try {
            // Null editor offsets mean an empty editor side, so there is nothing to delete; null
            // reference offsets likewise mean nothing to insert.
            if (editorOffsets != null) {
                undoableEdit =
                    editorTextBuffer.remove(editorOffsets[0], 
                                            editorOffsets[1] - editorOffsets[0]);
            }            
            if (referenceOffsets != null) {
                UndoableEdit refEdit =
                    editorTextBuffer.insert(editorStartOffset, 
                        referenceTextBuffer.getChars(referenceOffsets[0], 
                                                   referenceOffsets[1] - 
                                                   referenceOffsets[0]));
                if (undoableEdit == null) {
                    undoableEdit = refEdit;
                } else {
                    // The removal and the insertion are merged so that one undo brings back the
                    // editor text as it was.
                    undoableEdit.addEdit(refEdit);
                }
            }            
        } finally {
            // Ends the edit even on failure, then clears the pause and restarts the timer once for
            // the whole edit.
            getEditorPane().endEdit(false, undoableEdit);
            _paused = false;
            restartUpdateTimer();
        }
    }
    
    /**
     * The popup is created on first use and then reused.
     */
    private QuickDiffPopup getPopup() {
        if (_popup == null) {
            BasicEditorPane editorPane = getEditorPane();
            _popup = new QuickDiffPopup(this, editorPane);
        }
        return _popup;
    }

    /**
     * Each action holds the block it was created for and passes its own name to performEdit as the
     * undo label.
     */
    private abstract class BaseEditAction extends AbstractAction {
        private final SequenceCompareDifference _difference;
        BaseEditAction(final String name,
                       final SequenceCompareDifference difference) {
            super(name);
            _difference = difference;
        }
        public void actionPerformed(final ActionEvent ae) {
            performEdit(_difference, (String)getValue(Action.NAME) );
        }
    }
    
    private class DeleteAction extends BaseEditAction {
        DeleteAction(final SequenceCompareDifference difference) {
            super(QuickDiffArb.getString(3), difference);
        }
    }
    
    private class InsertAction extends BaseEditAction {
        InsertAction(final SequenceCompareDifference difference) {
            super(QuickDiffArb.getString(4), difference);
        }
    }
    
    private class RevertAction extends BaseEditAction {
        RevertAction(final SequenceCompareDifference difference) {
            super(QuickDiffArb.getString(5), difference);
        }
    }


    /**
     * Hover shows or hides the popup, moving or entering the margin updates the current block, and
     * Escape hides the popup from anywhere.
     */
    private class PeekListener extends MouseInputAdapter
        implements MouseHoverListener, AWTEventListener {
        public void mouseHovered(final MouseEvent event) {
            showOrHidePopupWindow();
        }
        public void mouseMoved(MouseEvent event) {
            updateCurrentDifference(event);
        }
        public void mouseEntered(MouseEvent event) {
            updateCurrentDifference(event);
        }
        public void mouseExited(MouseEvent event) {
            //the current difference is kept; Escape hides the popup
        }
        
        /**
         * Being registered with the Toolkit, this sees every key event in the application, so it
         * reacts only to Escape, on both press and release.
         */
        public void eventDispatched(final AWTEvent event) {
            if (event instanceof KeyEvent
                && (((KeyEvent)event).getKeyCode() == KeyEvent.VK_ESCAPE)) {
                hidePopupWindow();
            }
        }        
    }


}

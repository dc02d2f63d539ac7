package DalsaBex.dial;

import JalveZo.StringTransferHandler;

import DalsaBex.ADOOCS_JComponent;
import DalsaBex.dcutil.DCAlgUtil;
import DalsaBex.dcutil.DCStringUtil;
import DalsaBex.dcutil.dcformattednumberutil.DCFormattedNumber;
import DalsaBex.dcutil.dcswingutil.ITrackUIInputPressed;

import editor.undo.SetProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * DalsaBex improves {@link _DCPeer_TickDial} with mouse and keyboard handling. The operations
 * are delegated to {@link _DCPE_TickDial}, the positions are calculated with the help of the
 * strings of the {@link _ARangedDouble}.
 */
public class DalsaBex_2 extends ADOOCS_JComponent<_DCPeer_TickDial> {

	/** Delay before a held key or mouse button starts repeating */
	private static final long PRESSED_MS_FOR_OPERATION_STARTOFFSET = 1000L;
	/** Initial interval between repeated operations while a key or mouse button is held */
	private static final long PRESSED_MS_FOR_OPERATION = 200L;

	/** The monospaced font used for painting */
	private Font monoFont;

	/** The _TickDial_Layout */
	private final _TickDial_Layout layout;

	/** The __MouseHandler */
	private final __MouseHandler mouseHandler;

	/**
	 * Keyboard handling: keeps the focused position, moves it with the arrow keys and applies
	 * operations to it.
	 */
	private final __KeyboardHandler keyboardHandler;

	/** The implementation of the {@link javax.swing.event.MouseInputListener} */
	private class __MouseHandler extends MouseInputAdapter {

		@Override
		public void mouseClicked(MouseEvent ev) {
			if (ev.getButton() == MouseEvent.BUTTON1) {
				if (isEnabledAndRunMode()) {
					_RDOperation newRDOp = calcPosition(ev);
					click(newRDOp);
				}
			}
		}

		@Override
		public void mouseExited(MouseEvent ev) {
			clear();
		}

		@Override
		public void mouseMoved(MouseEvent ev) {
			if (isEnabledAndRunMode()) {
				final _RDOperation newRDOp = calcPosition(ev);
				mouseMoveInRunMode(newRDOp);
			} else {
				clear();
			}
		}

		/** The current _RDOperation */
		_RDOperation rdOp;

		private void mouseMoveInRunMode(final _RDOperation newRDOp) {
			// Repaints only when the hovered operation actually changes.
			if (_RDOperation.equals(rdOp, newRDOp)) {
				return;
			}
			rdOp = newRDOp;
			fire_RePaint();
		}

		private void clear() {
			rdOp = null;
		}

		private void click(final _RDOperation rdOp) {
			DalsaBex_2.this.requestFocusInWindow();
			// Focus is requested before the check, so even a click on an invalid position moves
			// keyboard focus here.
			if (_RDOperation.isValid(rdOp)) {
				if (canOp(rdOp)) {
					op(rdOp);
				}
			}
		}
	}

	/** Constructor for {@link DalsaBex_2} with fresh {@link _DCPeer_TickDial} */
	public DalsaBex_2() {
		this(_DCPeer_TickDial.create());
	}

	/**
	 * Constructor for {@link DalsaBex_2} with {@link _DCPeer_TickDial}
	 *
	 * @param peer
	 */
	DalsaBex_2(_DCPeer_TickDial peer) {
		super(peer);
		layout = new _TickDial_Layout();
		keyboardHandler = new __KeyboardHandler();
		mouseHandler = new __MouseHandler();
		// Set in the constructor because painting and size calculation read monoFont.
		monoFont = _MonospacedFontFactory.createDefaultFont();
		setOpaque(false);
		this.addDOOCSMouseListener(mouseHandler);
		keyboardHandler.registerListeners();

		// Installed after the keyboard handler, so the component has both the press-clearing drag
		// listener and the drag export.
		this.addMouseMotionListener(new __DragSupport());
	}

	/**
	 * Implementation of the {@link java.awt.dnd.DnDConstants drag&amp;drop-support}: DalsaBex
	 * can serve as the source of a drag&amp;drop.
	 */
	private class __DragSupport extends MouseMotionAdapter {

		/** Constructor for __DragSupport */
		__DragSupport() {
			// Without this handler, exportAsDrag in mouseDragged would have nothing to export.
			DalsaBex_2.this.setTransferHandler(new StringTransferHandler());
		}

		@Override
		public void mouseDragged(final MouseEvent evt) {
			DalsaBex_2.this.getTransferHandler().exportAsDrag(DalsaBex_2.this, evt,
					DnDConstants.ACTION_COPY);
		}
	}

	/** List of doocsParameterNames that require Re-Layout */
	private static final List<String> listOfDoocsParameterNamesThatRequireReLayout = Collections
			.unmodifiableList(Arrays.asList("value", "min", "max", "precision", "errMsg",
					"representation", "bgColor", "bgTransparent"));

	/** The default values are taken from this JComponent */
	private static final DalsaBex_2 sReferenceTD = sCreateReference();

	private static DalsaBex_2 sCreateReference() {
		final DalsaBex_2 tickDial = new DalsaBex_2();
		tickDial.setName(
				"Reference \"" + tickDial.getClass().getSimpleName() + "\" DO NOT MAKE CHANGES");
		return tickDial;
	}

	/**
	 * Returns true, if the value of doocsParameterName is the same as the default value.
	 *
	 * @param doocsParameterName
	 * @return true or false
	 */
	@Override
	public boolean isDefaultValue(final String doocsParameterName) {
		Object thisValue = getDOOCSParameter(doocsParameterName);
		// Null or empty values count as default without comparing with the reference.
		if (isTrivial(thisValue)) {
			return true;
		}
		Object refValue = sReferenceTD.getDOOCSParameter(doocsParameterName);
		return DCAlgUtil.equals(thisValue, refValue);
	}

	boolean isTrivial(final Object value) {
		final boolean isTrivial_ = value == null || value instanceof String
				&& ((String) value).isEmpty();
		return isTrivial_;
	}

	_DCPE_TickDial getPeTickDial() {
		return getDCPeer().getPeTickDial();
	}

	private _DCTDColors getTdColors() {
		return getPeTickDial().getTdColors();
	}

	@Deprecated
	private _ARangedDouble getRangedDouble() {
		return getPeTickDial().getARangedDouble();
	}

	private String getRangedDoubleAsString() {
		_ARangedDouble.Strings strings = getRangedDouble().toStrings();
		return strings.sValue;
	}

	Dimension getTDSize() {
		return getTDSize(getGraphics2D());
	}

	private Dimension getTDSize(Graphics2D g2) {
		return getTDLayout().getSize(g2, getRangedDoubleAsString());
	}

	_TickDial_Layout getTDLayout() {
		return layout;
	}

	/** @see JComponent#getMinimumSize() */
	@Override
	public Dimension getMinimumSize() {
		// Minimum, preferred and maximum sizes are all the size of the current text, so layouts
		// cannot stretch the dial.
		return getTDSize();
	}

	/** @see JComponent#getPreferredSize() */
	@Override
	public Dimension getPreferredSize() {
		return getTDSize();
	}

	/** @see JComponent#getMaximumSize() */
	@Override
	public Dimension getMaximumSize() {
		return getTDSize();
	}

	/** Returns the font */
	@Override
	public Font getFont() {
		// Painting uses monoFont, which paintComponent refits. A font passed to setFont is not
		// what this returns.
		return monoFont;
	}

	/**
	 * Sets the font
	 *
	 * @param font
	 *           the font to set
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
	}

	/** @see ADOOCS_JComponent#rotateLeft(ArrayList) */
	@Override
	public ArrayList<SetProperty> rotateLeft(final ArrayList<SetProperty> change) {
		return undo(change);
	}

	/** @see ADOOCS_JComponent#rotateRight(ArrayList) */
	@Override
	public ArrayList<SetProperty> rotateRight(final ArrayList<SetProperty> change) {
		return undo(change);
	}

	@Override
	protected List<String> getListOfDoocsParameterNamesThatRequireReLayout() {
		return listOfDoocsParameterNamesThatRequireReLayout;
	}

	@Override
	protected void paintComponent(Graphics2D g2) {
		_ARangedDouble.Strings strings = getRangedDouble().toStrings();
		final _TickDial_Layout tdLayout = getTDLayout();

		// The font must be fitted before layOut, because the layout measures with the font set on
		// g2.
		monoFont = calcFontOfBestSize(g2, strings.sValue, monoFont);
		g2.setFont(monoFont);
		tdLayout.layOut(g2, strings.sValue);
		ptBackground(g2);
		_RDOperation rdOp = mouseHandler.rdOp;
		// Dead-time marking for highlight and foreground needs a non-trivial address. ptBackground
		// and ptFocus use isDeadTime() directly.
		final boolean markAsDeadTime = !DCStringUtil.isTrivial(getFullDoocsAddress()) && isDeadTime();
		// Highlights are filled before any text, so the text is drawn on top of them.
		if (_RDOperation.isValid(rdOp) && canOp(rdOp)) {
			highLight(g2, rdOp, getTdColors().getColHighLight(markAsDeadTime, this));
		}
		if (hasFocus()) {
			ptFocus(g2, tdLayout);
		}
		final Color colForegroundDisabled = getTdColors().getColForegroundDisabled(markAsDeadTime,
				this);
		if (isDesignMode() && showLayoutBoxes()) {
			final BasicStroke newStroke = createDashedStroke();
			tdLayout.paintBoxes(g2, colForegroundDisabled.brighter(), newStroke);
		}
		final Color col = getTdColors().getColForeground(markAsDeadTime, this);
		if (col != null) {
			g2.setColor(col);
		} else if (GraphicsEnvironment.isHeadless()) {
			g2.setColor(Color.BLACK);
		}
		if (isLeftMousePressed() && isDesignMode()) {
			final int width = tdLayout.getWidth();
			final int height = tdLayout.getHeight();
			drawTDLayoutSize(g2, width, height, createDashedStroke()); // visualizes layouting
		}
		// An error message replaces the value text.
		tdLayout.drawStringVal(g2, hasErrorMessage() ? getErrorMessage() : strings.sValue);

		boolean isTickColorBW = getTdColors().isTickColorBW();
		// In black-and-white tick mode, enabled ticks are dark grey and disabled ticks lighter
		// grey, instead of the foreground colors.
		if (isTickColorBW) {
			g2.setColor(new Color(0x33, 0x33, 0x33));
		}
		tdLayout.drawStringInc(g2, strings.sIncsEnabled);
		tdLayout.drawStringDec(g2, strings.sDecsEnabled);
		if (isTickColorBW) {
			g2.setColor(new Color(0x91, 0x91, 0x91));
		} else {
			g2.setColor(colForegroundDisabled);
		}
		tdLayout.drawStringInc(g2, strings.sIncsDisabled);
		tdLayout.drawStringDec(g2, strings.sDecsDisabled);
	}

	private BasicStroke createDashedStroke() {
		// Dashes are 3 px long with 5 px gaps.
		return new BasicStroke(1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0F,
				new float[] { /* (marking-length) */3.0F, 5.0F /* (gap-length) */ }, 0.0F);
	}

	private void drawTDLayoutSize(Graphics2D g2, final int width, final int height, BasicStroke
			newStroke) {
		final Stroke oldStroke = g2.getStroke();
		g2.setStroke(newStroke);
		g2.drawRect(0, 0, width, height);
		g2.setStroke(oldStroke);
	}

	private boolean isLeftMousePressed() {
		return ITrackUIInputPressed.TrackUILeftMousePressed.isPressed();
	}

	private boolean isAKeyPressed() {
		/** Reflects whether any key is pressed */
		boolean anyKeyPresssed = ITrackUIInputPressed.TrackUIKeyPressed.isPressed();
		return anyKeyPresssed;
	}

	/**
	 * Returns the font whose size fits best for painting the given string, starting from the given
	 * font.
	 */
	private Font calcFontOfBestSize(Graphics2D g2, String rangedDoubleAsString, Font monoFont) {
		// Sets the current font first, so the best-size search starts from it.
		g2.setFont(monoFont);
		return _TickDial_BestFontSize.getInstance().calcFontOfBestSize(this, g2, rangedDoubleAsString);
	}

	/** Paints the background and, in run mode, the error areas. */
	private void ptBackground(Graphics2D g2) {
		boolean markAsDeadTime = isDeadTime();
		Color colBackground = getTdColors().getColBackground(markAsDeadTime, this);
		Color colForeground = getTdColors().getColForeground(markAsDeadTime, this);
		Color colErrorFill = getTdColors().getColErrorFill(markAsDeadTime, this);
		Color colErrorFrame = getTdColors().getColErrorFrame(markAsDeadTime, this);
		// Painted only when the peer reports opaque, because the component itself is set
		// non-opaque.
		if (getPeTickDial().isOpaque(this)) { // real background of the TickDial-JComponent
			ptBackground(g2, colBackground, colForeground, new Rectangle(getWidth(), getHeight()));
		}
		if (isRunMode()) { // notifying Operators of errors while in RUN_MODE
			ptBackground_Errors(g2, colErrorFill, colErrorFrame);
		}
	}

	private void ptBackground(Graphics2D g2, Color colorFill, Color colorFrame,
			Rectangle rec) {
		Color oldColor = g2.getColor();
		g2.setColor(colorFill);
		g2.fillRect(rec.x, rec.y, rec.width, rec.height);
		g2.setColor(oldColor);
	}

	/** Highlights the focused position and, if a bad key action is active, its bad area. */
	private void ptFocus(Graphics2D g2, _TickDial_Layout tdLayout) {
		__KeyboardHandler keyboardHandler = this.keyboardHandler;
		// The focus rectangle is that of a NULL operation at the current position.
		Rectangle focusArea = tdLayout.getRectangle(
				keyboardHandler.createRdOp(DCFormattedNumber.Operation.NULL));
		Color colHighLight = getTdColors().getColHighLight(isDeadTime(), this);
		highLight(g2, focusArea, colHighLight);
		// The bad band is drawn over the focus highlight and disappears once getKeyAction times
		// out.
		Rectangle badFocusArea = keyboardHandler.getKeyAction().calcBadFocusArea(focusArea);
		if (badFocusArea != null) {
			highLight(g2, badFocusArea, getTdColors().getColErrorFill(isDeadTime(), this));
		}
	}

	private void ptBackground_Errors(Graphics2D g2, java.awt.Color colorFill,
			java.awt.Color colorFrame) {
		// Too large marks the Inc and Val rows, too small the Val and Dec rows.
		if (getPeTickDial().tooLarge()) {
			ptBackground(g2, colorFill, colorFrame, _TickDial_Layout._ERec.Inc, _TickDial_Layout._ERec.Val);
		}
		if (getPeTickDial().tooSmall()) {
			ptBackground(g2, colorFill, colorFrame, _TickDial_Layout._ERec.Val, _TickDial_Layout._ERec.Dec);
		}
		if (hasErrorMessage()) {
			ptBackground(g2, colorFill, colorFrame, _TickDial_Layout._ERec.Val);
		}
	}

	private void ptBackground(Graphics2D g2, java.awt.Color colorFill,
			java.awt.Color colorFrame, _TickDial_Layout._ERec... eRecs) {
		for (_TickDial_Layout._ERec eRec : eRecs) {
			ptBackground(g2, colorFill, colorFrame, getRectangle(eRec));
		}
	}

	private Rectangle getRectangle(_TickDial_Layout._ERec E) {
		return getTDLayout().getRectangle(E);
	}

	private boolean hasErrorMessage() {
		String ErrorMessage = getErrorMessage();
		return ErrorMessage != null && !ErrorMessage.trim().isEmpty();
	}

	private void highLight(Graphics2D g2, _RDOperation tdPos, java.awt.Color color) {
		_TickDial_Layout tdLayout = getTDLayout();
		Rectangle rectangle = tdLayout.getRectangle(tdPos);
		highLight(g2, rectangle, color);
	}

	private void highLight(Graphics2D g2, Rectangle rectangle, java.awt.Color color) {
		g2.setColor(color);
		g2.fill(rectangle);
	}

	private boolean showLayoutBoxes() {
		return getPeTickDial().getShowLayout().equals(_DCPE_TickDial.E_SHOWLAYOUT.BOXES);
	}

	private boolean canOp(_RDOperation tdPos) {
		return getPeTickDial().canOp(tdPos);
	}

	private void op(_RDOperation theOp) {
		// A failing peer operation is only printed and dropped. The finally block still repaints
		// so the display matches the peer state.
		try {
			getPeTickDial().op(theOp);
		} catch (Exception exc) { // assuming race condition
			System.err.println("Race condition in DalsaBex.op(_RDOperation): " + exc);
			return;
		} finally {
			fire_RePaint();
		}
	}

	private _RDOperation calcPosition(MouseEvent ev) {
		return normalize(getTDLayout().calcPosition(ev.getPoint()));
	}

	/**
	 * Returns the operation unchanged if it can be applied, otherwise a neutral operation at the
	 * closest valid position.
	 */
	private _RDOperation normalize(_RDOperation ori) {
		try {
			// Any exception from canOp is treated like "cannot operate" and falls back to the
			// closest valid char. ori is non-null past this point.
			if (ori == null || canOp(ori)) {
				return ori;
			}
		} catch (Exception e) {
			// fall back to the closest valid position
		}
		_Crementabilities cr = calcCrementabilities();
		int newIChar = cr.closestValidIcharSoftly(ori.iChar, ori.hasLeftBias);
		// The result is a NULL operation, so hover and focus show the nearest valid char without
		// applying anything.
		return new _RDOperation(DCFormattedNumber.Operation.NULL, newIChar, ori.hasLeftBias);
	}

	private _Crementabilities calcCrementabilities() {
		return new _Crementabilities(getRangedDouble());
	}

	/**
	 * @return the rangedDouble as string
	 */
	public String getText() {
		return getRangedDoubleAsString();
	}

	public boolean isEnabledAndRunMode() {
		return isEnabled() && isRunMode();
	}

	/**
	 * Action for bad keys, provides color-highlighting of a part of the focus area after a key could
	 * not be applied.
	 */
	private enum EKeyAction {
		/** The focus is in the valid range, all is good */
		OK {
			/** @return null */
			@Override
			public Rectangle calcBadFocusArea(final Rectangle original) {
				return null;
			}
		},
		/** Light up 1/3-height on top of the TextField */
		BadUp {
			/** @return 1/3-height on top of the TextField */
			@Override
			public Rectangle calcBadFocusArea(final Rectangle original) {
				return new Rectangle(original.x, original.y, original.width, scale(original.height));
			}
		},
		/** Light up 1/3-height on bottom of the TextField */
		BadDown {
			/** @return 1/3-height on bottom of the TextField */
			@Override
			public Rectangle calcBadFocusArea(final Rectangle original) {
				return new Rectangle(original.x, shift(original.y, original.height), original.width,
						scale(original.height));
			}
		},
		/** Light up left 1/3-width of the TextField */
		BadLeft {
			/** @return left 1/3-width of the TextField */
			@Override
			public Rectangle calcBadFocusArea(final Rectangle original) {
				return new Rectangle(original.x, original.y, scale(original.width), original.height);
			}
		},
		/** Light up right 1/3-width of the TextField */
		BadRight {
			/** @return right 1/3-width of the TextField */
			@Override
			public Rectangle calcBadFocusArea(final Rectangle original) {
				return new Rectangle(shift(original.x, original.width), original.y, scale(original.width),
						original.height);
			}
		};

		/** 1 second */
		private static final long BADKEYACTION_DISPLAYTIME_MS = 1000;
		/** The bad area is 1/3 of the focus area */
		private static final int FRACTION_OF_BAD_AREA = 3;

		/**
		 * @param widthOrHeight
		 * @return the scaled width to the value
		 */
		private static int scale(final int widthOrHeight) {
			// Integer division, e.g. height 30 gives a 10 px band.
			return widthOrHeight / FRACTION_OF_BAD_AREA;
		}

		/**
		 * @param xOrY
		 * @param widthOrHeight
		 * @return the shifted x or y according to widthOrHeight
		 */
		private static int shift(final int xOrY, final int widthOrHeight) {
			// The band ends exactly at the far edge even when the size is not divisible by 3. For
			// example, with height 31, scale gives 10 and y becomes y + 21, covering y+21 up to
			// y+31.
			final int newWidthOrHeight = scale(widthOrHeight);
			return xOrY + widthOrHeight - newWidthOrHeight;
		}

		/**
		 * @param Operation_Type
		 * @return the key action for an operation that could not be applied
		 */
		public static EKeyAction bad(final DCFormattedNumber.Operation Operation_Type) {
			EKeyAction keyAction;
			switch (Operation_Type) {
				case NULL:
					keyAction = OK;
					break;
				case Dec:
					keyAction = BadDown;
					break;
				case Inc:
					keyAction = BadUp;
					break;
				default:
					keyAction = OK;
					break;
			}
			return keyAction;
		}

		/**
		 * @param ichar
		 *           the constrained position
		 * @param position
		 *           the requested position
		 * @return bad or OK
		 */
		public static EKeyAction bad(final int ichar, final int position) {
			// A constrained position below the request means the request ran past the right end,
			// so the right band is marked.
			if (ichar == position) {
				return OK;
			} else {
				return ichar < position ? BadRight : BadLeft;
			}
		}

		/**
		 * @param original
		 *           the focus area
		 * @return the part of the focus area to mark as bad, or null
		 */
		public abstract Rectangle calcBadFocusArea(final Rectangle original);
	}

	/**
	 * Key, mouse and focus listener for {@link DalsaBex_2}: keeps the focused position, moves it
	 * with the arrow keys, applies keyboard operations on key release and repeats the action while a
	 * key or the left mouse button is held down.
	 */
	private class __KeyboardHandler extends KeyAdapter implements MouseListener, FocusListener {
		/** The focused character position. */
		private int position;
		/** The current keyAction, used for painting the focus in paintComponent() */
		private EKeyAction keyAction;
		/** Time after which a bad keyAction is reset to OK */
		private long timeoutTime;
		/**
		 * Is instantaneously set on keypress-actions and also on mousepress-actions
		 */
		private volatile InputEvent pressedEvt;

		/** Constructor for __KeyboardHandler, initializes the variables */
		private __KeyboardHandler() {
			position = 0;
			keyAction = EKeyAction.OK;
			timeoutTime = System.currentTimeMillis();
			pressedEvt = null;
		}

		/** Registers the listeners */
		public void registerListeners() {
			addKeyListener(this);
			addFocusListener(this);
			addMouseListener(this);
			addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					// Dragging stops key or mouse repetition so a drag does not keep operating.
					clearPressActions();
				}
			});
			setFocusable(true);
		}

		/**
		 * Returns the current {@link EKeyAction}. Checks first whether the {@link #timeoutTime} is
		 * exceeded. If that's the case, the keyAction is resetKeyAction() to EKeyAction.OK, otherwise
		 * it remains as-is.
		 */
		final EKeyAction getKeyAction() {
			// The reset is lazy and happens only on this read, which paint does through ptFocus.
			// Nothing here schedules it, so a bad highlight stays until something repaints after
			// the timeout.
			if (keyAction != EKeyAction.OK && System.currentTimeMillis() > timeoutTime) {
				resetKeyAction();
			}
			return keyAction;
		}

		/**
		 * Sets the keyAction
		 *
		 * @param keyActionToSet
		 */
		private final void setKeyAction(final EKeyAction keyActionToSet) {
			// The beep sounds on every bad action, even when the action is unchanged. The timeout
			// is refreshed on every call, OK included, but a repaint is requested only when the
			// action changes.
			if (keyActionToSet != EKeyAction.OK) {
				DalsaBex_2.this.beep();
			}
			final boolean changed = !(keyAction == keyActionToSet);
			keyAction = keyActionToSet;
			updateTimeoutTime();
			if (changed) {
				fire_RePaint();
			}
		}

		/** The next timeout takes place in now() + BADKEYACTION_DISPLAYTIME_MS */
		private void updateTimeoutTime() {
			timeoutTime = System.currentTimeMillis() + EKeyAction.BADKEYACTION_DISPLAYTIME_MS;
		}

		/** Resets the keyAction to EKeyAction.OK */
		private void resetKeyAction() {
			setKeyAction(EKeyAction.OK);
		}

		@Override
		public void focusGained(final FocusEvent ev) {
			// do nothing
		}

		/** Resets the keyAction when the focus is lost. */
		@Override
		public void focusLost(final FocusEvent ev) {
			resetKeyAction();
		}

		/** The method is called first with {@link KeyEvent#KEY_PRESSED pressed}. */
		@Override
		public void keyPressed(KeyEvent evt) {
			if (isEnabledAndRunMode()) {
				startPressActions(evt);
			}
		}

		@Override
		public void keyReleased(final KeyEvent ev) {
			// Operations are applied on release, not on press. The repeat thread is stopped first
			// so it cannot fire alongside this click.
			if (isEnabledAndRunMode()) {
				clearPressActions();
				keyClicked(ev);
				ev.consume();
			}
		}

		/**
		 * Arrow keys first move the position, then the same key is also mapped to an operation.
		 * Only a non-null, non-NULL operation is applied.
		 */
		private void keyClicked(final KeyEvent ev) {
			final int keyCode = ev.getKeyCode();
			switch (keyCode) {
				case KeyEvent.VK_RIGHT: {
					changePositionBy(+1);
					break;
				}
				case KeyEvent.VK_LEFT: {
					changePositionBy(-1);
					break;
				}
				default: {
					break;
				}
			}
			DCFormattedNumber.Operation op = DCFormattedNumber.Operation.getFromKeycode_Char(keyCode,
					ev.getKeyChar());
			if (op != null && op != DCFormattedNumber.Operation.NULL) {
				opOnDigit(createRdOp(op));
			}
		}

		/**
		 * Used for keyboard-actions to move TickDial-focus/position to left and right
		 *
		 * @param change
		 *           -1 or +1
		 */
		private void changePositionBy(final int change) {
			_Crementabilities cr = calcCrementabilities();
			// Moves to the next active char in the given direction, and setPosition still
			// constrains the result.
			int newPosition = cr.nextActiveICharWithInc(getPosition(), change);
			setPosition(newPosition);
		}

		/**
		 * Applies the operation if possible and sets the keyAction to OK, otherwise to the matching
		 * bad keyAction.
		 */
		private void opOnDigit(final _RDOperation theOp) {
			final boolean canOp = canOp(theOp);
			if (canOp) {
				op(theOp);
			}
			// A failed Inc marks the top band and a failed Dec the bottom band of the focus area.
			setKeyAction(canOp ? EKeyAction.OK : EKeyAction.bad(theOp.opType));
		}

		@Override
		public void mouseClicked(final MouseEvent ev) {
			if (isEnabledAndRunMode()) {
				click(ev);
			}
		}

		@Override
		public void mousePressed(final MouseEvent ev) {
			if (isEnabledAndRunMode()) {
				startPressActions(ev);
			}
		}

		@Override
		public void mouseReleased(final MouseEvent ev) {
			if (isEnabledAndRunMode()) {
				clearPressActions();
			}
		}

		@Override
		public void mouseEntered(final MouseEvent ev) {
			// do nothing
		}

		@Override
		public void mouseExited(final MouseEvent ev) {
			// do nothing
		}

		/**
		 * Only {@link MouseEvent#BUTTON1 button 1} is used.
		 *
		 * @param ev
		 */
		private void click(final MouseEvent ev) {
			// Only sets the focused position. The operation itself is applied by __MouseHandler,
			// which receives the same click.
			if (ev.getButton() == MouseEvent.BUTTON1) {
				setPosition(calcPosition(ev));
				requestFocusInWindow();
			}
		}

		/**
		 * Sets the position to the character of the given operation, if there is one.
		 *
		 * @param rdOp
		 */
		private final void setPosition(final _RDOperation rdOp) {
			if (rdOp != null) {
				setPosition(rdOp.iChar);
			}
		}

		/**
		 * Constrains the candidate position to the valid range and marks a bad keyAction if it had to
		 * be changed.
		 *
		 * @param position
		 *           the candidate for new position
		 */
		private final void setPosition(final int position) {
			// An out-of-range request is clamped and reported as bad. For example, with 5 chars, a
			// request for 5 becomes 4 (4 < 5, BadRight) and a request for -1 becomes 0 (BadLeft).
			final int constrainedPosition = rangeConstrain_(position);
			this.position = constrainedPosition;
			setKeyAction(EKeyAction.bad(constrainedPosition, position));
			fire_RePaint();
		}

		/**
		 * @return the position
		 */
		private final int getPosition() {
			// Constrained again on read, since the number of chars can shrink after the position
			// was stored.
			return rangeConstrain_(position);
		}

		/**
		 * @param possition
		 * @return the position constrained to the range of characters
		 */
		private int rangeConstrain_(int possition) {
			final int maxPos = getPeTickDial().getNChars() - 1;
			return DCAlgUtil.rangeConstrain(0, possition, maxPos);
		}

		/**
		 * @param type
		 * @return a new _RDOperation with normalized Position
		 */
		private _RDOperation createRdOp(DCFormattedNumber.Operation type) {
			// Always anchored at the current constrained position with left bias, then normalized
			// like a mouse position.
			return normalize(new _RDOperation(type, getPosition(), true));
		}

		/**
		 * Only one repeat thread runs at a time. A press while one is active just replaces
		 * pressedEvt, so the running loop repeats the newest event. The loop ends when pressedEvt
		 * is cleared or no key and no left button is held, and its own clearPressActions lets the
		 * next press start a fresh thread.
		 */
		private void startPressActions(InputEvent evt) {
			final boolean hasTimer = pressedEvt != null;
			pressedEvt = evt;
			if (hasTimer) {
				return;
			}
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(PRESSED_MS_FOR_OPERATION_STARTOFFSET);
					} catch (InterruptedException exc) {
						/* do nothing */
					}
					long loopCount = 0;
					long sleepMS = PRESSED_MS_FOR_OPERATION;
					while (pressedEvt != null && (isAKeyPressed() || isLeftMousePressed())) {
						// The interval is halved only once, because afterwards sleepMS no longer
						// equals PRESSED_MS_FOR_OPERATION. For example, the first repeat comes
						// 1000 + 200 = 1200 ms after the press, and repeats stay 200 ms apart
						// until loopCount reaches 11. From then on they come every 100 ms.
						if (loopCount > 10 && sleepMS == PRESSED_MS_FOR_OPERATION) {
							sleepMS /= 2;
						}
						try {
							Thread.sleep(sleepMS);
							doPress();
						} catch (InterruptedException exc) {
							/* do nothing */
						}
						loopCount++;
					}
					clearPressActions();
				}

				private void doPress() {
					// Reads the field on every repeat, so a newer press replaces what is repeated
					// without a new thread.
					doPress(pressedEvt);
				}

				private void doPress(final InputEvent pressedEvt) {
					// Repeats are timed on the "Handle long presses" thread and run on the event
					// thread. A mouse repeat goes through mouseHandler.mouseClicked, which again
					// checks button 1 and run mode.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (pressedEvt instanceof MouseEvent) {
								mouseHandler.mouseClicked((MouseEvent) pressedEvt);
							} else if (pressedEvt instanceof KeyEvent) {
								keyClicked((KeyEvent) pressedEvt);
							}
						}
					});
				}
			};
			Thread launcher = new Thread(runnable, "Handle long presses");
			launcher.start();
		}

		private void clearPressActions() {
			pressedEvt = null;
		}

		/**
		 * @return dumps the position
		 */
		@Override
		public String toString() {
			return "__KeyboardHandler [position=" + position + "]";
		}
	}

}

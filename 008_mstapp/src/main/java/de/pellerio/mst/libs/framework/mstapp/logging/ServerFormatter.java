package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.mst.libs.framework.mstapp.util.StringPadding;

import java.util.Date;
import java.util.UUID;

public class ServerFormatter extends EinfacherLogFormatter {

	/**
	 * Anzahl der Stellen, über die die Nummer der {@link LogMsg}
	 * geht.
	 * <p>
	 * 
	 * @see #getNrPadding()
	 */
	public static final int DEFAULT_NR_LENTH = 7;

	/**
	 * Anzahl der Stellen, über die der Text einer {@link LogMsg} geht.
	 * <p>
	 * 
	 * @see #getTextPadding()
	 */
	public static final int DEFAULT_TEXT_LENTH = 30;

	private StringPadding nrPadding;
	private StringPadding textPadding;

	public ServerFormatter() {
		
		
		// Sets the number padding first, because getTitel and nrFormat read nrPadding and would
		// fail while it is still null.
		setNrPadding(DEFAULT_NR_LENTH);
		setFormatDate(MstDateFormat.KURZ.getIFormatAsString());
		setTextPadding(DEFAULT_TEXT_LENTH);

	}

	/**
	 * Liefert die Anzahl der Stellen im String, über die die Nummer der
	 * {@link LogMsg} geht.
	 * @see #setNrPadding(int)
	 */
	public int getNrPadding() {
		return nrPadding.STRING_SIZE;
	}

	/**
	 * Legt die Anzahl der Stellen im String fest, über die die Nummer der
	 * {@link LogMsg} geht.
	 * @see #getNrPadding()
	 * @param nrPadding
	 */
	public void setNrPadding(int nrPadding) {
		this.nrPadding = new StringPadding(nrPadding);
	}

	/**
	 * Anzahl der Stellen, über die der Text einer {@link LogMsg} geht.
	 * <p>
	 * @see #setTextPadding(int)
	 */
	public int getTextPadding() {
		return this.textPadding.STRING_SIZE;
	}

	/**
	 * Anzahl der Stellen festlegen, über die der Text einer {@link LogMsg} geht.
	 * <p>
	 * @see #getTextPadding()
	 * @param textPadding
	 */
	public void setTextPadding(int textPadding) {
		this.textPadding = new StringPadding(textPadding);
	}

	/**
	 * Erzeuge einen passenden Titel zum formatierten Text.
	 * 
	 * @param nrSpaltenName
	 *            der Vorangestellte Infostring für die Nummer der Meldung.
	 * @param datumsSpaltenName
	 *            der Vorangestellte Infostring für das Datum.
	 * @param textSpaltenName
	 *            der Vorangestellte Infostring für den Text. Hier werden die
	 *            selben Trennzeichen wie in {@link #msgFormat(String)}
	 *            {@link #decorate(String)} angewandt, damit der Textanteil
	 *            übereinstimmt.
	 * @return ein Vorgestellter String für den Text der {@link LogMsg}.
	 * @see #getNrPadding()
	 * @see #getTextPadding()
	 * @see #getFormatDate()
	 */
	public String getTitel(String nrSpaltenName, String datumsSpaltenName,
			String textSpaltenName) {
		// The date column width comes from formatting the current time, so the title lines up only
		// with date formats of fixed length.
		final int padCount = getFormatDate().format(new Date()).length();

		StringPadding datePadding = new StringPadding(padCount);

		// A new padding of the same width is built here; the result is the same as using nrPadding
		// directly.
		String c1 = new StringPadding(nrPadding.STRING_SIZE).format(nrSpaltenName);
		String c2 = datePadding.format(datumsSpaltenName);
		// Uses the same msgFormat and decorate steps as a message, including the leading space, so
		// the text column lines up with the log lines.
		String c3 = textPadding.format(decorate(msgFormat(textSpaltenName)));

		return c1 + c2 + c3;
	}

	/**
	 * Leerstring.
	 */
	@Override
	public String levelFormat(LogLvl level) {
		// Level, category, application, PC name and run id all return empty strings, so only
		// number, date and text appear.
		return "";
	}

	/**
	 * Leerstring.
	 */
	@Override
	public String kategorieFormat(Logger logKategorie) {
		return "";
	}

	/**
	 * Leerstring.
	 */
	@Override
	public String getSEPARATOR_InMSG() {
		return "";
	}

	/**
	 * Stellt dem String ein Leerzeichen voran.
	 */
	@Override
	public String decorate(String string) {
		return " " + string;
	}

	/**
	 * Leerstring.
	 */
	@Override
	public String applikationFormat(String application) {
		return "";
	}

	/**
	 * Leerstring.
	 */
	@Override
	public String pcNameFormat(String pcName) {
		return "";
	}

	/**
	 * Leerstring.
	 */
	@Override
	public String runIdFormat(UUID runId) {
		return "";
	}

	/**
	 * Führt das Padding der {@link #nrPadding} durch.
	 * 
	 * @return String.
	 */
	@Override
	public String nrFormat(long nr) {
		// Pads to 7 characters by default, so for example message number 42 takes a fixed-width
		// column; how longer numbers are handled depends on StringPadding.
		return  nrPadding.format(Long.toString(nr));

	}

}

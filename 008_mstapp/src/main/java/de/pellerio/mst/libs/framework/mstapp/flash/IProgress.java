package de.pellerio.mst.libs.framework.mstapp.flash;

/**
 * abstraction of a progress indicator.
 * 
 * @see MstFrameFlash
 */
public interface IProgress {
    /**
     * the only method to set the progress.
     * 
     * @param p the reported progress
     */
    public void onProgress(Progress p);

    /**
     * (de)Reservation Mechanismus - siehe MstFrameFlash.
     * 
     * @param makeReservation true to reserve, false to release a reservation
     * @return the number of reservations afterwards
     */
    public int reserveFlashScreen(boolean makeReservation);
}

/*
 * Builds printer command byte sequences and hands each one to the subclass's write().
 * BluetoothPrintDriver sends them over its connection. The formatting setters send a fixed
 * two-byte prefix followed by the caller's byte.
 */
package bluetooth.print;

public abstract class PrintCommandBase {

    private final String name = "BasePrintCmd";
    protected int state;
    protected String charsetName = "GBK";
    public StringBuffer buffer = new StringBuffer("");
    private boolean enabled = true;

    public void reset() {
        pause();
        sendInit();
    }

    public boolean sendInit() {
        byte[] bufInit = {(byte) 0x1b, (byte) 0x40};
        // State 1 is the driver's STATE_CONNECTED. In any other state nothing is sent, and false
        // tells the caller.
        if (state != 1) {
            //disconnected!
            return false;
        }
        write(bufInit);
        return true;
    }

    public void flush() {
        byte[] buf = {0x0A};
        write(buf);
    }

    public void setAlignment(final byte position) {
        final byte[] temp = {0x1B, 0x61, position};
        write(temp);
    }

    public void setBold(final byte bold) {
        final byte[] temp = {27, 69, bold};
        write(temp);
    }

    public void sync() {
        byte[] buf = new byte[]{};
        write(buf);
    }


    public void setCharSize(final byte charSize) {
        byte temp[] = {29, 33, charSize};
        write(temp);
    }

    public void setUnderline(final byte underline) {
        byte[] temp = {0x1B, 0x2D, underline};
        write(temp);
    }

    /**
     * Writes an empty array and then sleeps 100 ms. reset() runs this before sendInit().
     */
    public void pause() {
        try {
            byte[] buf = {};
            write(buf);
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract void write(final byte[] bytes);

    public void writeAndFlush(final byte[] bytes) {
        write(bytes);
        flush();
    }

}

package app.bridge.model;

public class Header {
    /**
     * The command number carried in a register request's header.
     */
    private int command;

    public void setCommand(int command) {
        this.command = command;
    }
}

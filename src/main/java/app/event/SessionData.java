package app.event;

/**
 * One animal of the pregnancy-check list: its RP, the reason for the check, whether a check was
 * already recorded, and the colour of its label.
 */
public class SessionData {
    private String rp;
    private String motivoTacto;
    private String section;
    /**
     * A boxed Boolean, so it can be null; unboxing it in a condition would throw.
     */
    private Boolean modified;

    public SessionData(String rp, String motivoTacto, Boolean modif, String seccion){
        this.rp=rp;
        this.motivoTacto=motivoTacto;
        modified=modif;
        section=seccion;
    }

    public String getSection() {
        return section;
    }

    public Boolean getModified() {
        return modified;
    }

    public String getMotivoTacto() {
        return motivoTacto;
    }

    public String getRp() {
        return rp;
    }

    public void setSection(String seccion) {
        this.section = seccion;
    }

    public void setModified(Boolean modified) {
        this.modified = modified;
    }
}

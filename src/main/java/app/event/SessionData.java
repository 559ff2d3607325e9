package app.event;

/**
 * Holds the tambo id, database name, section and whether editing is allowed for one session.
 */
public class SessionData {
    private String tamboId;
    private String databaseName;
    private String section;
    /**
     * A boxed Boolean, so it can be null; unboxing it in a condition would throw.
     */
    private Boolean modified;

    public SessionData(String codigoTambo, String dbName, Boolean modif, String seccion){
        tamboId=codigoTambo;
        databaseName=dbName;
        modified=modif;
        section=seccion;
    }

    public String getSection() {
        return section;
    }

    public Boolean getModified() {
        return modified;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getTamboId() {
        return tamboId;
    }

    public void setSection(String seccion) {
        this.section = seccion;
    }

    public void setModified(Boolean manejo) {
        this.modified = manejo;
    }
}

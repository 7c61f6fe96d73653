/*
 * Plain holder for six String fields, filled through setters after the empty constructor. Every
 * field starts null and nothing is validated or converted, so each getter returns exactly the last
 * value set, or null.
 */
package apps.android.ctk.data;

public class BankInfo
{
    /**
     * Package-private, so other classes in this package can read and write these fields directly
     * without going through the setters.
     */
    String cimzettNeve;
    String cimzettSzamlaszama;
    String utalandoOsszeg;
    String kozlemeny;
    String komment;
    String kulfold;

    public BankInfo()
    {
    }

    public String getCimzettNeve()
    {
        return cimzettNeve;
    }

    public void setCimzettNeve(String cimzettNeve)
    {
        this.cimzettNeve = cimzettNeve;
    }

    public String getCimzettSzamlaszama()
    {
        return cimzettSzamlaszama;
    }

    public void setCimzettSzamlaszama(String cimzettSzamlaszama)
    {
        this.cimzettSzamlaszama = cimzettSzamlaszama;
    }

    public String getUtalandoOsszeg()
    {
        return utalandoOsszeg;
    }

    public void setUtalandoOsszeg(String utalandoOsszeg)
    {
        this.utalandoOsszeg = utalandoOsszeg;
    }

    public String getKozlemeny()
    {
        return kozlemeny;
    }

    public void setKozlemeny(String kozlemeny)
    {
        this.kozlemeny = kozlemeny;
    }

    public String getKomment()
    {
        return komment;
    }

    public void setKomment(String komment)
    {
        this.komment = komment;
    }

    public String getKulfold()
    {
        return kulfold;
    }

    public void setKulfold(String kulfold)
    {
        this.kulfold = kulfold;
    }
}

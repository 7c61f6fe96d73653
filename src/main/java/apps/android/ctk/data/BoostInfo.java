/*
 * Groups one Boost with an int credit count and two strings. The fields are public, so the getters
 * and setters are optional access paths and nothing is validated.
 */
package apps.android.ctk.data;

public class BoostInfo
{
    public Boost boost;
    public String info;
    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    public int kredit;
    public String button;

    public BoostInfo()
    {
    }

    public Boost getBoost()
    {
        return boost;
    }

    public void setBoost(Boost boost)
    {
        this.boost = boost;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public int getKredit()
    {
        return kredit;
    }

    public void setKredit(int kredit)
    {
        this.kredit = kredit;
    }

    public String getButton()
    {
        return button;
    }

    public void setButton(String button)
    {
        this.button = button;
    }
}

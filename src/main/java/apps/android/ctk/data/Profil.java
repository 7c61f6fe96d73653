/*
 * Holds the data of one user profile, with Gson annotations that tie each exposed field to a JSON
 * key and plain accessors that read and write those fields. Most fields are strings. The counts,
 * age and elv_tavolsag are nullable Integer, while flags such as online and likeMe are primitive
 * booleans that stay false when their key is absent. Two static helpers build and parse content
 * URIs of the form BASE_URI/profil/<id>, and equality and hashing rest on userId alone.
 * isSzabaidoBox reads seventeen of the string fields and reports whether any is non-empty, so
 * those fields must be set before it is called, and the with* methods change this object and
 * return it for chaining.
 */
package apps.android.ctk.data;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization writes every instance field declared here, because none is marked transient.
 * BASE_URI is static, so it is never part of the serialized form.
 */
public class Profil extends LayoutType implements Serializable {

    /**
     * Root of every URI built by buildProfilUri: a content scheme with authority apps.android.ctk
     * and an empty path, so appended segments come directly after the authority. All instances
     * share it, and getBaseUri returns it as it is.
     */
    public final static Uri BASE_URI = Uri.parse("content://apps.android.ctk");

    @Expose()
    @SerializedName("userId")
    private Long userId;

    @Expose()
    @SerializedName("nick")
    private String nick;

    @Expose()
    @SerializedName("profilePicture")
    private String profilePicture;


    @Expose()
    @SerializedName("elv_neme")
    private String elv_neme;

    @Expose()
    @SerializedName("elv_eletkor")
    private String elv_eletkor;

    @Expose
    @SerializedName("elv_terulet")
    private String elv_terulet;

    @Expose()
    @SerializedName("elv_dohanyzas")
    private String elv_dohanyzas;

    @Expose()
    @SerializedName("elv_vegzetseg")
    private String elv_vegzetseg;

    @Expose()
    @SerializedName("elv_magassag")
    private String elv_magassag;

    @Expose()
    @SerializedName("elv_testalkat")
    private String elv_testalkat;

    @Expose()
    @SerializedName("elv_vallas")
    private String elv_vallas;

    @Expose()
    @SerializedName("elv_vallasi_gyak")
    private String elv_vallasi_gyak;

    @Expose()
    @SerializedName("elv_gyereke_lehet")
    private String elv_gyereke_lehet;

    @Expose()
    @SerializedName("elv_akar_gyereket")
    private String elv_akar_gyereket;
    /**
     * Unlike the neighbouring elv_ fields this is a nullable Integer, so an absent value reaches
     * callers of getElv_tavolsag as null rather than 0, and auto-unboxing it into an int would
     * throw NullPointerException.
     */
    @Expose()
    @SerializedName("elv_tavolsag")
    private Integer elv_tavolsag ;

    @Expose()
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("vallas_gyakorlat")
    private String vallas_gyakorlat;
    /**
     * This field and the sixteen that follow it, up to kedv_sportolas, are exactly the strings
     * isSzabaidoBox tests, in the same order as they are declared here.
     */
    @Expose
    @SerializedName("kedv_idotoltesed")
    private String kedv_idotoltesed ;
    @Expose
    @SerializedName("kedv_sport")
    private String kedv_sport;
    @Expose
    @SerializedName("kedv_szorakozohely")
    private String kedv_szorakozohely;
    @Expose
    @SerializedName("kedv_etterem")
    private String kedv_etterem;
    @Expose
    @SerializedName("kedv_film")
    private String kedv_film;
    @Expose
    @SerializedName("kedv_konyv")
    private String kedv_konyv;
    @Expose
    @SerializedName("kedv_etel")
    private String kedv_etel;
    @Expose
    @SerializedName("kedv_illat")
    private String kedv_illat;
    @Expose
    @SerializedName("kedv_szinesz")
    private String kedv_szinesz;
    @Expose
    @SerializedName("kedv_iro")
    private String kedv_iro;
    @Expose
    @SerializedName("kedv_varos")
    private String kedv_varos;
    @Expose
    @SerializedName("kedv_autod")
    private String kedv_autod;
    @Expose
    @SerializedName("kedv_allatok")
    private String kedv_allatok;
    @Expose
    @SerializedName("milyen_allatok_tartasz")
    private String milyen_allatok_tartasz;
    @Expose
    @SerializedName("semmikeppen_nem_tartanal")
    private String semmikeppen_nem_tartanal;
    @Expose
    @SerializedName("kedv_hobby")
    private String kedv_hobby;
    @Expose
    @SerializedName("kedv_sportolas")
    private String  kedv_sportolas;
    @Expose()
    @SerializedName("kulso_tetovalas")
    private String kulso_tetovalas;
    @Expose()
    @SerializedName("kulso_smink")
    private String kulso_smink;
    @Expose()
    @SerializedName("oltozkodes_stilus")
    private String oltozkodes_stilus;
    @Expose
    @SerializedName("viselsz_szemuveget")
    private String viselsz_szemuveget;
    @Expose
    @SerializedName("eletmod")
    private String eletmod;
    @Expose
    @SerializedName("mod_dohanyzol")
    private String mod_dohanyzol;
    @Expose
    @SerializedName("mod_alkoholfogyasztas")
    private String mod_alkoholfogyasztas;

    @Expose
    @SerializedName("mod_politika")
    private String mod_politika;
    @Expose
    @SerializedName("mod_vallas")
    private String mod_vallas;
    @Expose
    @SerializedName("kulso_magassag")
    private String kulso_magassag;
    @Expose
    @SerializedName("kulso_suly")
    private String kulso_suly;
    @Expose
    @SerializedName("kulso_testalkat")
    private String kulso_testalkat;
    @Expose
    @SerializedName("nyelvismeret")
    private String nyelvismeret;
    @Expose
    @SerializedName("jovedelem")
    private String jovedelem;
    @Expose
    @SerializedName("kozlekedes_eszkoz")
    private String kozlekedes_eszkoz;
    @Expose
    @SerializedName("karrier_statusz")
    private String karrier_statusz;
    @Expose
    @SerializedName("foglalkozas")
    private String foglalkozas;
    @Expose
    @SerializedName("vegzetseg")
    private String vegzetseg;
    @Expose
    @SerializedName("hajlando_elkoltozni")
    private String hajlando_elkoltozni;
    @Expose
    @SerializedName("kivel_el_egyutt")
    private String kivel_el_egyutt;
    @Expose
    @SerializedName("hol_elsz")
    private String hol_elsz;
    @Expose
    @SerializedName("szeretne_gyermeket")
    private String  szeretne_gyermeket;
    @Expose
    @SerializedName("gyermekek_eletkora")
    private String gyermekek_eletkora;
    @Expose
    @SerializedName("cronosid")
    private String cronosid;
    /**
     * This and gyermekek_szama_vele_elo are nullable Integers; an absent key leaves them null, so
     * unboxing them needs a null check first.
     */
    @Expose
    @SerializedName("gyermekek_szama")
    private Integer  gyermekek_szama;
    @Expose
    @SerializedName("gyermekek_szama_vele_elo")
    private Integer gyermekek_szama_vele_elo;
    @Expose()
    @SerializedName("csaladi_allapot")
    private String csaladi_allapot;
    @Expose
    @SerializedName("profil_leiras")
    private String       profil_leiras;
    @Expose
    @SerializedName("idealis_tars_leiras")
    private String idealis_tars_leiras;
    /**
     * age, unread_msg and gallery_nbr are Integer objects, so each reads as null, not 0, when the
     * JSON omitted it.
     */
    @Expose()
    @SerializedName("age")
    private Integer age;
    /**
     * Primitive boolean: when the key is absent it keeps the Java default of false, so "not sent"
     * and "sent as false" look the same to callers.
     */
    @Expose()
    @SerializedName("online")
    private boolean online;
    @Expose()
    @SerializedName("last_visit")
    private String last_visit;
    @Expose()
    @SerializedName("unread_msg")
    private Integer unread_msg;
    @Expose()
    @SerializedName("viewed")
    private boolean viewed;
    @Expose()
    @SerializedName("subscribe")
    private boolean subscribe;
    /**
     * Primitive int that defaults to 0 when absent; it is written through two setMatch overloads
     * and read back boxed by getMatch.
     */
    @Expose()
    @SerializedName("match")
    private int match;
    @Expose()
    @SerializedName("highlight")
    private boolean highlight;
    @Expose()
    @SerializedName("gallery_nbr")
    private Integer gallery_nbr;
    @Expose()
    @SerializedName("likeMe")
    private boolean likeMe;
    @Expose()
    @SerializedName("bigLikeMe")
    private boolean bigLikeMe;
    @Expose()
    @SerializedName("likeYou")
    private boolean likeYou;
    @Expose()
    @SerializedName("bigLikeYou")
    private boolean bigLikeYou;
    private String box_alapadatok_percent;
    private String box_bemutatkozas_percent;
    private String box_csalad_percent;
    private String box_karrier_percent;
    private String box_kulso_percent;
    private String box_eletmod_percent;
    private String box_szabadido_percent;
    private String box_elvarasok_percent;
    /**
     * Eight *_mod fields follow, one for each of the same eight box names as the *_percent fields
     * above, though declared in a different order.
     */
    private String box_szabadido_mod;
    private String box_alapadatok_mod;
    private String box_elvarasok_mod;
    private String box_eletmod_mod;
    private String box_kulso_mod;
    private String box_karrier_mod;
    private String box_csalad_mod;
    private String box_bemutatkozas_mod;

    public String getElv_neme() {
        return elv_neme;
    }

    public void setElv_neme(String elv_neme) {
        this.elv_neme = elv_neme;
    }

    /**
     * Returns true as soon as any of the seventeen tested strings differs from "", and false only
     * when every one equals "". The || chain is evaluated left to right and stops at the first
     * non-empty field, so each getter it reaches must return non-null, since calling equals on
     * null throws NullPointerException. Example: with all fields "" except kedv_film set to "x",
     * the fifth test succeeds and kedv_konyv onward are never read. A string of spaces counts as
     * non-empty because the comparison is exact.
     */
    public Boolean isSzabaidoBox()
    {
        if(
                !getKedv_idotoltesed().equals("")
                        || !getKedv_sport().equals("")
                        || !getKedv_szorakozohely().equals("")
                        || !getKedv_etterem().equals("")
                        || !getKedv_film().equals("")
                        || !getKedv_konyv().equals("")
                        || !getKedv_etel().equals("")
                        || !getKedv_illat().equals("")
                        || !getKedv_szinesz().equals("")
                        || !getKedv_iro().equals("")
                        || !getKedv_varos().equals("")
                        || !getKedv_autod().equals("")
                        || !getKedv_allatok().equals("")
                        || !getMilyen_allatok_tartasz().equals("")
                        || !getSemmikeppen_nem_tartanal().equals("")
                        || !getKedv_hobby().equals("")
                        || !getKedv_sportolas().equals("")
                )
        {
            return true;
        }
        // Reached only when all seventeen fields are exactly empty strings; the primitive result
        // is autoboxed to the Boolean return type.
        return false;
    }

    public String getElv_eletkor() {
        return elv_eletkor;
    }

    public void setElv_eletkor(String elv_eletkor) {
        this.elv_eletkor = elv_eletkor;
    }

    public String getElv_terulet() {
        return elv_terulet;
    }

    public void setElv_terulet(String elv_terulet) {
        this.elv_terulet = elv_terulet;
    }

    public String getElv_dohanyzas() {
        return elv_dohanyzas;
    }

    public void setElv_dohanyzas(String elv_dohanyzas) {
        this.elv_dohanyzas = elv_dohanyzas;
    }

    public String getElv_vegzetseg() {
        return elv_vegzetseg;
    }

    public void setElv_vegzetseg(String elv_vegzetseg) {
        this.elv_vegzetseg = elv_vegzetseg;
    }

    public String getElv_magassag() {
        return elv_magassag;
    }

    public void setElv_magassag(String elv_magassag) {
        this.elv_magassag = elv_magassag;
    }

    public String getElv_testalkat() {
        return elv_testalkat;
    }

    public void setElv_testalkat(String elv_testalkat) {
        this.elv_testalkat = elv_testalkat;
    }

    public String getElv_vallas() {
        return elv_vallas;
    }

    public void setElv_vallas(String elv_vallas) {
        this.elv_vallas = elv_vallas;
    }

    public String getElv_vallasi_gyak() {
        return elv_vallasi_gyak;
    }

    public void setElv_vallasi_gyak(String elv_vallasi_gyak) {
        this.elv_vallasi_gyak = elv_vallasi_gyak;
    }

    public String getElv_gyereke_lehet() {
        return elv_gyereke_lehet;
    }

    public void setElv_gyereke_lehet(String elv_gyereke_lehet) {
        this.elv_gyereke_lehet = elv_gyereke_lehet;
    }

    public String getElv_akar_gyereket() {
        return elv_akar_gyereket;
    }

    public void setElv_akar_gyereket(String elv_akar_gyereket) {
        this.elv_akar_gyereket = elv_akar_gyereket;
    }
    public String getVallas_gyakorlat() {
        return vallas_gyakorlat;
    }

    public void setVallas_gyakorlat(String vallas_gyakorlat) {
        this.vallas_gyakorlat = vallas_gyakorlat;
    }

    /**
     * First value isSzabaidoBox reads, so a null here makes that method throw even if a later
     * field holds text.
     */
    public String getKedv_idotoltesed() {
        return kedv_idotoltesed;
    }

    public void setKedv_idotoltesed(String kedv_idotoltesed) {
        this.kedv_idotoltesed = kedv_idotoltesed;
    }

    public String getKedv_sport() {
        return kedv_sport;
    }

    public void setKedv_sport(String kedv_sport) {
        this.kedv_sport = kedv_sport;
    }

    public String getKedv_szorakozohely() {
        return kedv_szorakozohely;
    }

    public void setKedv_szorakozohely(String kedv_szorakozohely) {
        this.kedv_szorakozohely = kedv_szorakozohely;
    }

    public String getKedv_etterem() {
        return kedv_etterem;
    }

    public void setKedv_etterem(String kedv_etterem) {
        this.kedv_etterem = kedv_etterem;
    }

    public String getKedv_film() {
        return kedv_film;
    }

    public void setKedv_film(String kedv_film) {
        this.kedv_film = kedv_film;
    }

    public String getKedv_konyv() {
        return kedv_konyv;
    }

    public void setKedv_konyv(String kedv_konyv) {
        this.kedv_konyv = kedv_konyv;
    }

    public String getKedv_etel() {
        return kedv_etel;
    }

    public void setKedv_etel(String kedv_etel) {
        this.kedv_etel = kedv_etel;
    }

    public String getKedv_illat() {
        return kedv_illat;
    }

    public void setKedv_illat(String kedv_illat) {
        this.kedv_illat = kedv_illat;
    }

    public String getKedv_szinesz() {
        return kedv_szinesz;
    }

    public void setKedv_szinesz(String kedv_szinesz) {
        this.kedv_szinesz = kedv_szinesz;
    }

    public String getKedv_iro() {
        return kedv_iro;
    }

    public void setKedv_iro(String kedv_iro) {
        this.kedv_iro = kedv_iro;
    }

    public String getKedv_varos() {
        return kedv_varos;
    }

    public void setKedv_varos(String kedv_varos) {
        this.kedv_varos = kedv_varos;
    }

    public String getKedv_autod() {
        return kedv_autod;
    }

    public void setKedv_autod(String kedv_autod) {
        this.kedv_autod = kedv_autod;
    }

    public String getKedv_allatok() {
        return kedv_allatok;
    }

    public void setKedv_allatok(String kedv_allatok) {
        this.kedv_allatok = kedv_allatok;
    }

    public String getMilyen_allatok_tartasz() {
        return milyen_allatok_tartasz;
    }

    public void setMilyen_allatok_tartasz(String milyen_allatok_tartasz) {
        this.milyen_allatok_tartasz = milyen_allatok_tartasz;
    }

    public String getSemmikeppen_nem_tartanal() {
        return semmikeppen_nem_tartanal;
    }

    public void setSemmikeppen_nem_tartanal(String semmikeppen_nem_tartanal) {
        this.semmikeppen_nem_tartanal = semmikeppen_nem_tartanal;
    }

    public String getKedv_hobby() {
        return kedv_hobby;
    }

    public void setKedv_hobby(String kedv_hobby) {
        this.kedv_hobby = kedv_hobby;
    }

    /**
     * Last value isSzabaidoBox tests; it is read only when the sixteen fields before it are all
     * empty.
     */
    public String getKedv_sportolas() {
        return  kedv_sportolas;
    }

    public void setKedv_sportolas(String kedv_sportolas) {
        this.kedv_sportolas = kedv_sportolas;
    }

    public String getKulso_tetovalas() {
        return kulso_tetovalas;
    }

    public void setKulso_tetovalas(String kulso_tetovalas) {
        this.kulso_tetovalas = kulso_tetovalas;
    }

    public String getKulso_smink() {
        return  kulso_smink;
    }

    public void setKulso_smink(String kulso_smink) {
        this.kulso_smink = kulso_smink;
    }

    public String getOltozkodes_stilus() {
        return oltozkodes_stilus;
    }

    public void setOltozkodes_stilus(String oltozkodes_stilus) {
        this.oltozkodes_stilus = oltozkodes_stilus;
    }

    public String getViselsz_szemuveget() {
        return viselsz_szemuveget;
    }

    public void setViselsz_szemuveget(String viselsz_szemuveget) {
        this.viselsz_szemuveget = viselsz_szemuveget;
    }

    public String getEletmod() {
        return eletmod;
    }

    public void setEletmod(String eletmod) {
        this.eletmod = eletmod;
    }

    public String getMod_dohanyzol() {
        return mod_dohanyzol;
    }

    public void setMod_dohanyzol(String mod_dohanyzol) {
        this.mod_dohanyzol = mod_dohanyzol;
    }

    public String getMod_alkoholfogyasztas() {
        return mod_alkoholfogyasztas;
    }

    public void setMod_alkoholfogyasztas(String mod_alkoholfogyasztas) {
        this.mod_alkoholfogyasztas = mod_alkoholfogyasztas;
    }

    public String getMod_politika() {
        return mod_politika;
    }

    public void setMod_politika(String mod_politika) {
        this.mod_politika = mod_politika;
    }

    public String getMod_vallas() {
        return mod_vallas;
    }

    public void setMod_vallas(String mod_vallas) {
        this.mod_vallas = mod_vallas;
    }

    /**
     * The compiler picks this overload for an int argument such as setMatch(80) and stores it
     * without boxing; an Integer argument selects setMatch(Integer) instead.
     */
    public void setMatch(int match) {
        this.match = match;
    }

    public String getKulso_magassag() {
        return kulso_magassag;
    }

    public void setKulso_magassag(String kulso_magassag) {
        this.kulso_magassag = kulso_magassag;
    }

    public String getKulso_suly() {
        return kulso_suly;
    }

    public void setKulso_suly(String kulso_suly) {
        this.kulso_suly = kulso_suly;
    }

    /**
     * Returns the shared BASE_URI instance; Android's Uri is immutable, so a caller can derive new
     * URIs from it with buildUpon without affecting anyone else.
     */
    public static Uri getBaseUri() {
        return BASE_URI;
    }
    public String getKulso_testalkat() {
        return kulso_testalkat;
    }

    public void setKulso_testalkat(String kulso_testalkat) {
        this.kulso_testalkat = kulso_testalkat;
    }

    public String getNyelvismeret() {
        return nyelvismeret;
    }

    public void setNyelvismeret(String nyelvismeret) {
        this.nyelvismeret = nyelvismeret;
    }

    public String getJovedelem() {
        return jovedelem;
    }

    public void setJovedelem(String jovedelem) {
        this.jovedelem = jovedelem;
    }

    public String getKozlekedes_eszkoz() {
        return kozlekedes_eszkoz;
    }

    public void setKozlekedes_eszkoz(String kozlekedes_eszkoz) {
        this.kozlekedes_eszkoz = kozlekedes_eszkoz;
    }

    public String getKarrier_statusz() {
        return karrier_statusz;
    }

    public void setKarrier_statusz(String karrier_statusz) {
        this.karrier_statusz = karrier_statusz;
    }

    public String getFoglalkozas() {
        return foglalkozas;
    }

    public void setFoglalkozas(String foglalkozas) {
        this.foglalkozas = foglalkozas;
    }

    public String getVegzetseg() {
        return vegzetseg;
    }

    public void setVegzetseg(String vegzetseg) {
        this.vegzetseg = vegzetseg;
    }

    public String getHajlando_elkoltozni() {
        return hajlando_elkoltozni;
    }

    public void setHajlando_elkoltozni(String hajlando_elkoltozni) {
        this.hajlando_elkoltozni = hajlando_elkoltozni;
    }

    public String getKivel_el_egyutt() {
        return kivel_el_egyutt;
    }

    public void setKivel_el_egyutt(String kivel_el_egyutt) {
        this.kivel_el_egyutt = kivel_el_egyutt;
    }

    public String getHol_elsz() {
        return hol_elsz;
    }

    public void setHol_elsz(String hol_elsz) {
        this.hol_elsz = hol_elsz;
    }

    public String getSzeretne_gyermeket() {
        return szeretne_gyermeket;
    }

    public void setSzeretne_gyermeket(String szeretne_gyermeket) {
        this.szeretne_gyermeket = szeretne_gyermeket;
    }

    public String getGyermekek_eletkora() {
        return gyermekek_eletkora;
    }

    public void setGyermekek_eletkora(String gyermekek_eletkora) {
        this.gyermekek_eletkora = gyermekek_eletkora;
    }

    public String getCronosid() {
        return cronosid;
    }

    public void setCronosid(String cronosid) {
        this.cronosid = cronosid;
    }

    public Integer getGyermekek_szama() {
        return gyermekek_szama;
    }

    public void setGyermekek_szama(Integer gyermekek_szama) {
        this.gyermekek_szama = gyermekek_szama;
    }

    public Integer getGyermekek_szama_vele_elo() {
        return gyermekek_szama_vele_elo;
    }

    public void setGyermekek_szama_vele_elo(Integer gyermekek_szama_vele_elo) {
        this.gyermekek_szama_vele_elo = gyermekek_szama_vele_elo;
    }

    public String getCsaladi_allapot() {
        return csaladi_allapot;
    }

    public void setCsaladi_allapot(String csaladi_allapot) {
        this.csaladi_allapot = csaladi_allapot;
    }
    public static Uri buildProfilUri(Long profilId) { return Profil.BASE_URI.buildUpon().appendPath("profil").appendPath(String.valueOf(profilId)).build(); }

    public static Long getProfilIdFromUri(Uri profilUri) {
        return Long.decode(profilUri.getPathSegments().get(1));
    }

    /**
     * Boxed Long that equals and hashCode depend on; it stays null until deserialization or
     * setUserId supplies it.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Sets the flag on this instance and returns the same object, not a copy, so
     * p.withOnline(true).withViewed(false) changes p itself. withViewed, withSubscribe and
     * withHighlight follow the same pattern.
     */
    public Profil withOnline(boolean online) {
        this.online = online;
        return this;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public Profil withViewed(boolean viewed) {
        this.viewed = viewed;
        return this;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public Profil withSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
        return this;
    }

    /**
     * Boxes the primitive field, so it never returns null; a match that was never set reads as 0.
     */
    public Integer getMatch() {
        return match;
    }

    /**
     * Unboxes the argument into the primitive match field, so passing null throws
     * NullPointerException instead of clearing the value.
     */
    public void setMatch(Integer match) {
        this.match = match;
    }

    public boolean isLikeMe() {
        return likeMe;
    }

    public void setLikeMe(boolean likeMe) {
        this.likeMe = likeMe;
    }

    /**
     * Same chaining rule as withOnline. The four like flags (likeMe, bigLikeMe, likeYou,
     * bigLikeYou) each have their own is, set and with methods, and no method here sets one flag
     * from another, so callers keep them in step themselves.
     */
    public Profil withBigLikeMe(boolean bigLikeMe) {
        this.bigLikeMe = bigLikeMe;
        return this;
    }

    public boolean isBigLikeMe() {
        return bigLikeMe;
    }

    public void setBigLikeMe(boolean bigLikeMe) {
        this.bigLikeMe = bigLikeMe;
    }

    public Profil withLikeMe(boolean likeMe) {
        this.likeMe = likeMe;
        return this;
    }

    public boolean isLikeYou() {
        return likeYou;
    }

    public void setLikeYou(boolean likeYou) {
        this.likeYou = likeYou;
    }

    public Profil withLikeYou(boolean likeYou) {
        this.likeYou = likeYou;
        return this;
    }

    public boolean isBigLikeYou() {
        return bigLikeYou;
    }

    public void setBigLikeYou(boolean bigLikeYou) {
        this.bigLikeYou = bigLikeYou;
    }

    public Profil withBigLikeYou(boolean bigLikeYou) {
        this.bigLikeYou = bigLikeYou;
        return this;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public Profil withHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    /**
     * Kept as the raw string from the JSON; this class does not parse it into a date or time.
     */
    public String getLast_visit() {
        return last_visit;
    }

    public void setLast_visit(String last_visit) {
        this.last_visit = last_visit;
    }

    /**
     * May return null when the key was absent, so callers that show or add to it need a null check
     * before unboxing.
     */
    public Integer getUnread_msg() {
        return unread_msg;
    }

    public void setUnread_msg(Integer unread_msg) {
        this.unread_msg = unread_msg;
    }

    public Integer getGallery_nbr() {
        return gallery_nbr;
    }

    public void setGallery_nbr(Integer gallery_nbr) {
        this.gallery_nbr = gallery_nbr;
    }

    public String getProfil_leiras() {
        return profil_leiras;
    }

    public void setProfil_leiras(String profil_leiras) {
        this.profil_leiras = profil_leiras;
    }

    public String getIdealis_tars_leiras() {
        return idealis_tars_leiras;
    }

    public void setIdealis_tars_leiras(String idealis_tars_leiras) {
        this.idealis_tars_leiras = idealis_tars_leiras;
    }

    /**
     * Returns the nullable Integer as stored, so null is possible wherever the JSON left
     * elv_tavolsag out.
     */
    public Integer getElv_tavolsag() {
        return elv_tavolsag;
    }

    public void setElv_tavolsag(Integer elv_tavolsag) {
        this.elv_tavolsag = elv_tavolsag;
    }
    /**
     * Two profiles are equal when their userId values are equal, whatever their other fields hold,
     * so List.contains, indexOf and set lookups find a profile by userId alone. getUserId is
     * called on this object, so a null userId here throws NullPointerException, while a null
     * userId on the argument makes Long.equals return false. Arguments that are not a Profil,
     * including null, give false.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Profil) {
            Profil p = (Profil) o;
            return this.getUserId().equals(p.getUserId());
        } else {
            return false;
        }
    }
    /**
     * Agrees with equals by hashing only userId through Long.hashCode, which XORs the value with
     * its upper 32 bits; for id 42 that is 42. Profiles with equal userId therefore land in the
     * same bucket, as HashSet and HashMap require. A null userId throws NullPointerException here
     * as well.
     */
    @Override
    public int hashCode() {
        return this.getUserId().hashCode();
    }

    /**
     * The box_ getters and setters below only store and return strings; nothing in this class
     * derives the percent or mod values from the profile fields, so whatever calls the setters
     * decides their content.
     */
    public String getBox_alapadatok_percent() {
        return box_alapadatok_percent;
    }

    public void setBox_alapadatok_percent(String box_alapadatok_percent) {
        this.box_alapadatok_percent = box_alapadatok_percent;
    }

    public String getBox_bemutatkozas_percent() {
        return box_bemutatkozas_percent;
    }

    public void setBox_bemutatkozas_percent(String box_bemutatkozas_percent) {
        this.box_bemutatkozas_percent = box_bemutatkozas_percent;
    }

    public String getBox_csalad_percent() {
        return box_csalad_percent;
    }

    public void setBox_csalad_percent(String box_csalad_percent) {
        this.box_csalad_percent = box_csalad_percent;
    }

    public String getBox_karrier_percent() {
        return box_karrier_percent;
    }

    public void setBox_karrier_percent(String box_karrier_percent) {
        this.box_karrier_percent = box_karrier_percent;
    }

    public String getBox_kulso_percent() {
        return box_kulso_percent;
    }

    public void setBox_kulso_percent(String box_kulso_percent) {
        this.box_kulso_percent = box_kulso_percent;
    }

    public String getBox_eletmod_percent() {
        return box_eletmod_percent;
    }

    public void setBox_eletmod_percent(String box_eletmod_percent) {
        this.box_eletmod_percent = box_eletmod_percent;
    }

    public String getBox_szabadido_percent() {
        return box_szabadido_percent;
    }

    public void setBox_szabadido_percent(String box_szabadido_percent) {
        this.box_szabadido_percent = box_szabadido_percent;
    }

    /**
     * Like the other *_percent values it is a String, not a number, so any arithmetic or progress
     * display must parse it first and deal with null.
     */
    public String getBox_elvarasok_percent() {
        return box_elvarasok_percent;
    }

    public void setBox_elvarasok_percent(String box_elvarasok_percent) {
        this.box_elvarasok_percent = box_elvarasok_percent;
    }

    public String getBox_alapadatok_mod() {
        return box_alapadatok_mod;
    }

    public void setBox_alapadatok_mod(String box_alapadatok_mod) {
        this.box_alapadatok_mod = box_alapadatok_mod;
    }

    public String getBox_bemutatkozas_mod() {
        return box_bemutatkozas_mod;
    }

    public void setBox_bemutatkozas_mod(String box_bemutatkozas_mod) {
        this.box_bemutatkozas_mod = box_bemutatkozas_mod;
    }

    public String getBox_csalad_mod() {
        return box_csalad_mod;
    }

    public void setBox_csalad_mod(String box_csalad_mod) {
        this.box_csalad_mod = box_csalad_mod;
    }

    public String getBox_karrier_mod() {
        return box_karrier_mod;
    }

    public void setBox_karrier_mod(String box_karrier_mod) {
        this.box_karrier_mod = box_karrier_mod;
    }

    public String getBox_kulso_mod() {
        return box_kulso_mod;
    }

    public void setBox_kulso_mod(String box_kulso_mod) {
        this.box_kulso_mod = box_kulso_mod;
    }

    public String getBox_eletmod_mod() {
        return box_eletmod_mod;
    }

    public void setBox_eletmod_mod(String box_eletmod_mod) {
        this.box_eletmod_mod = box_eletmod_mod;
    }

    public String getBox_szabadido_mod() {
        return box_szabadido_mod;
    }

    public void setBox_szabadido_mod(String box_szabadido_mod) {
        this.box_szabadido_mod = box_szabadido_mod;
    }

    /**
     * Like every box_ getter, this returns null until its setter runs or a Gson instance without
     * the Expose filter fills the field by name.
     */
    public String getBox_elvarasok_mod() {
        return box_elvarasok_mod;
    }

    public void setBox_elvarasok_mod(String box_elvarasok_mod) {
        this.box_elvarasok_mod = box_elvarasok_mod;
    }
}

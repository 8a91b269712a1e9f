/*
 * Holds one room member as seven text fields. Equality and hashing look only at usrid, so two
 * RoomUser objects with the same usrid count as one member in sets and map keys, even if their
 * names, levels or badges differ.
 */
package com.norvero.show.ui.entity;

/***
 * 房间成员
 */
public class RoomUser
{

    /**
     * Every field, level, star and sort included, is a String, so numeric ordering needs parsing
     * first.
     */
    private String badge;
    private String usrid;
    private String usrLevel;
    private String usrName;
    private String lucknumber;
    private String star;
    private String sort;

    /**
     * 返回 徽章
     * @return
     */
    public String getBadge()
    {
        return badge;
    }

    public void setBadge(String badge)
    {
        this.badge = badge;
    }

    /**
     * 返回 用户ID
     * @return
     */
    public String getUsrid()
    {
        return usrid;
    }

    public void setUsrid(String usrid)
    {
        this.usrid = usrid;
    }

    /**
     * 返回 等级
     * @return
     */
    public String getUsrLevel()
    {
        return usrLevel;
    }

    public void setUsrLevel(String usrLevel)
    {
        this.usrLevel = usrLevel;
    }

    /**
     * 返回 用户名
     * @return
     */
    public String getUsrName()
    {
        return usrName;
    }

    public void setUsrName(String usrName)
    {
        this.usrName = usrName;
    }

    /**
     * 返回 靓号
     * @return
     */
    public String getLucknumber()
    {
        return lucknumber;
    }

    public void setLucknumber(String lucknumber)
    {
        this.lucknumber = lucknumber;
    }

    /**
     * 返回 星星
     * @return
     */
    public String getStar()
    {
        return star;
    }

    public void setStar(String star)
    {
        this.star = star;
    }

    /**
     * 返回 排名
     * @return
     */
    public String getSort()
    {
        return sort;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

	/*
	 * @see java.lang.Object#hashCode()
	 */

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Worked example: a null usrid gives 31 * 1 + 0 = 31, and any other usrid gives 31 +
        // usrid.hashCode(). Changing usrid while the object is in a HashSet or used as a HashMap
        // key leaves it in the wrong bucket.
        result = prime * result + ((usrid == null) ? 0 : usrid.hashCode());
        return result;
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals a plain RoomUser,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        RoomUser other = (RoomUser) obj;
        // Two members whose usrid is null are equal, which matches hashCode giving 31 for both.
        if (usrid == null) {
            if (other.usrid != null)
                return false;
        } else if (!usrid.equals(other.usrid))
            return false;
        return true;
    }
}

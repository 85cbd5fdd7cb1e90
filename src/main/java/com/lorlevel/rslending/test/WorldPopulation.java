package com.lorlevel.rslending.test;

/**
 * Value holder: every field is set once in the constructor and only read afterwards. Rank and
 * population are kept as strings, not numbers.
 */
public class WorldPopulation 
{

    private int flag,IIDD;
    private String country,userType;
    private String rank,population;
    
    public WorldPopulation(String rank,String country,String population,int flag,String userType,int IIDD){
        this.rank = rank;
        this.country = country;
        this.population = population;
        this.flag = flag;
        this.userType = userType;
        this.IIDD = IIDD;
    }
        
    public String getRank()
    {
        return rank;
    }
    
    public String getCountry() 
    {
        return country;
    }
        
    public String getPopulation()
   {
        return population;
    }
    
    public String getUserType()
    {
         return userType;
    }

	public int getFlag() {
		return flag;
	}

	public int getIIDD() {
		return IIDD;
	}
}

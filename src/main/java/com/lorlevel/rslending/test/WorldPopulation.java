package com.lorlevel.rslending.test;

/**
 * Value holder: every field is set once in the constructor and only read afterwards. The icon is
 * a drawable resource id.
 */
public class WorldPopulation 
{

    private int icon,id;
    private String region,userType;
    private String name,mobile;
    
    public WorldPopulation(String name,String region,String mobile,int icon,String userType,int id){
        this.name = name;
        this.region = region;
        this.mobile = mobile;
        this.icon = icon;
        this.userType = userType;
        this.id = id;
    }
        
    public String getName()
    {
        return name;
    }
    
    public String getRegion() 
    {
        return region;
    }
        
    public String getMobile()
   {
        return mobile;
    }
    
    public String getUserType()
    {
         return userType;
    }

	public int getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}
}

package activity.listeners;

import au.com.calleria.littlegrasshoppers.model.EYLFModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The type of the EYLF outcome list in eylf_data.json.
 */
public final class EylfListTypeToken extends TypeToken<ArrayList<EYLFModel>> {
}

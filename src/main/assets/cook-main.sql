-- Makes cook-main.sqlite, the ingredient table of the Cook game's "main" collection:
--   python3 -c "import sqlite3; sqlite3.connect('cook-main.sqlite').executescript(open('cook-main.sql').read())"
-- CookDatabase reads the 5 columns by position; image names a drawable (a placeholder per
-- category); exclusiveLang, when set, keeps a row to the languages it contains.
CREATE TABLE ingredient (id INTEGER PRIMARY KEY, name TEXT NOT NULL, category TEXT NOT NULL, image TEXT, exclusiveLang TEXT);
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
INSERT INTO ingredient (name, category, image) VALUES
 ('milk', 'cook_dairy', 'ingredient_cat_cook_dairy'), ('butter', 'cook_dairy', 'ingredient_cat_cook_dairy'),
 ('cream', 'cook_dairy', 'ingredient_cat_cook_dairy'), ('cheese', 'cook_dairy', 'ingredient_cat_cook_dairy'),
 ('yogurt', 'cook_dairy', 'ingredient_cat_cook_dairy'), ('eggs', 'cook_dairy', 'ingredient_cat_cook_dairy'),
 ('apple', 'cook_fruit', 'ingredient_cat_cook_fruit'), ('pear', 'cook_fruit', 'ingredient_cat_cook_fruit'),
 ('bananas', 'cook_fruit', 'ingredient_cat_cook_fruit'), ('oranges', 'cook_fruit', 'ingredient_cat_cook_fruit'),
 ('strawberries', 'cook_fruit', 'ingredient_cat_cook_fruit'), ('lemon', 'cook_fruit', 'ingredient_cat_cook_fruit'),
 ('cherries', 'cook_fruit', 'ingredient_cat_cook_fruit'), ('grapes', 'cook_fruit', 'ingredient_cat_cook_fruit'),
 ('tomatoes', 'cook_vegetable', 'ingredient_cat_cook_vegetable'), ('onion', 'cook_vegetable', 'ingredient_cat_cook_vegetable'),
 ('carrots', 'cook_vegetable', 'ingredient_cat_cook_vegetable'), ('potatoes', 'cook_vegetable', 'ingredient_cat_cook_vegetable'),
 ('garlic', 'cook_vegetable', 'ingredient_cat_cook_vegetable'), ('lettuce', 'cook_vegetable', 'ingredient_cat_cook_vegetable'),
 ('cucumber', 'cook_vegetable', 'ingredient_cat_cook_vegetable'), ('leek', 'cook_vegetable', 'ingredient_cat_cook_vegetable'),
 ('mushrooms', 'cook_vegetable', 'ingredient_cat_cook_vegetable'), ('zucchini', 'cook_vegetable', 'ingredient_cat_cook_vegetable'),
 ('flour', 'cook_grocery', 'ingredient_cat_cook_grocery'), ('sugar', 'cook_grocery', 'ingredient_cat_cook_grocery'),
 ('rice', 'cook_grocery', 'ingredient_cat_cook_grocery'), ('pasta', 'cook_grocery', 'ingredient_cat_cook_grocery'),
 ('honey', 'cook_grocery', 'ingredient_cat_cook_grocery'), ('chocolate', 'cook_grocery', 'ingredient_cat_cook_grocery'),
 ('yeast', 'cook_grocery', 'ingredient_cat_cook_grocery'), ('olive oil', 'cook_grocery', 'ingredient_cat_cook_grocery'),
 ('vinegar', 'cook_grocery', 'ingredient_cat_cook_grocery'),
 ('salt', 'cook_spice', 'ingredient_cat_cook_spice'), ('pepper', 'cook_spice', 'ingredient_cat_cook_spice'),
 ('cinnamon', 'cook_spice', 'ingredient_cat_cook_spice'), ('nutmeg', 'cook_spice', 'ingredient_cat_cook_spice'),
 ('paprika', 'cook_spice', 'ingredient_cat_cook_spice'),
 ('basil', 'cook_herb', 'ingredient_cat_cook_herb'), ('parsley', 'cook_herb', 'ingredient_cat_cook_herb'),
 ('thyme', 'cook_herb', 'ingredient_cat_cook_herb'), ('mint', 'cook_herb', 'ingredient_cat_cook_herb'),
 ('chicken', 'cook_meat', 'ingredient_cat_cook_meat'), ('ham', 'cook_meat', 'ingredient_cat_cook_meat'),
 ('beef', 'cook_meat', 'ingredient_cat_cook_meat'), ('salmon', 'cook_meat', 'ingredient_cat_cook_meat'),
 ('tuna', 'cook_meat', 'ingredient_cat_cook_meat');
